/*
 * Walks the register screen end to end against the test server. The phone checks refuse an empty
 * number and then a malformed one. An SMS code is requested and read back from the server, and the
 * passwords go in through the keyboard popup. A mismatch is refused before any CreateUser request,
 * and the new user then gets a card fed through SerialPort.feedCard.
 */
package cn.zendelio.pc.ui.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android_serialport_api.SerialPort;
import android_serialport_api.SerialPortUtils;
import cn.zendelio.pc.AppTest;
import cn.zendelio.pc.R;
import com.google.gson.JsonObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class RegisterTest extends AppTest {
    private UserRegisterActivity a;

    /**
     * Puts the text straight into the field, with no focus or key presses, which suits fields that
     * need no popup.
     */
    private void type(int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** A password field opens the keyboard popup on focus or click; the digits go into the focused field. */
    private void keyIn(int id, String digits) {
        a.findViewById(id).requestFocus();
        idle();
        a.findViewById(id).performClick();
        keys(digits);
        // Reading the field back proves the digits went into this field and not into one focused
        // earlier.
        assertEquals(digits, ((EditText) a.findViewById(id)).getText().toString());
    }

    private String submit() {
        idle(); // ButterKnife lets one click through a frame
        a.findViewById(R.id.btn_user_register_submit).performClick();
        // Every form check in the test is read from the toast this click raises.
        return toast();
    }

    /** J15: SMS code, CreateUser, success popup, a card bound from it; mistakes: empty or bad phone, passwords differ. */
    @Test
    public void registersAndBindsACard() throws Exception {
        a = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        assertEquals("请输入手机号码", submit());
        // This number has ten digits, while the accepted number below has eleven.
        type(R.id.et_user_register_phone, "2360013600");
        assertEquals("请输入正确的手机号", submit());
        type(R.id.et_user_register_phone, "13600136000");
        idle();
        a.findViewById(R.id.btn_user_register_send).performClick();
        idle();
        assertTrue(server.lastRequest("GetPhoneSMS").body.contains("\"DoType\":\"1\""));
        type(R.id.et_user_register_code, server.smsCodeFor("13600136000"));
        type(R.id.et_user_register_name, "赵六");
        keyIn(R.id.et_user_register_pwd, "1357");
        keyIn(R.id.et_user_register_cpwd, "1358");
        assertEquals("两次密码不一致", submit());
        // The mismatch is caught on the screen, so no CreateUser request has reached the server.
        assertEquals(null, server.lastRequest("CreateUser"));
        keyIn(R.id.et_user_register_cpwd, "1357");
        submit();
        idle();
        JsonObject user = server.userByPhone("13600136000");
        assertEquals("1357", user.get("Password").getAsString());
        assertEquals("赵六", user.get("EmpName").getAsString());
        dialogWith(R.id.btn_register_bind_card).findViewById(R.id.btn_register_bind_card).performClick();
        idle();
        SerialPortUtils.outTime = 0;
        // feedCard drops the read when no reader port is open, so by now the bind button must have
        // opened /dev/ttyS0.
        SerialPort.feedCard("0087654321");
        waitFor(() -> dialogWith(R.id.tv_tip_msg) != null);
        assertEquals("卡号 0087654321 绑定成功", tip());
        assertEquals("0087654321", server.userByPhone("13600136000").get("CardNo").getAsString());
    }
}
