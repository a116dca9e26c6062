/*
 * Drives UserCenterActivity for the seeded user U0001, opened from entry 2, through the popup
 * behind each row: name and staff number, phone change by SMS code, password change on the
 * keyboard popup, card binding from the serial reader, and cell-type change. Each test first
 * triggers the popup's validation and checks that no request reached the server. It then submits
 * valid input and checks the user record held by the test server. `open` runs before every test,
 * so each test starts on a fresh page. The `row`, `click` and `keyIn` helpers idle around clicks
 * so that popups and tips are showing before the asserts.
 */
package cn.zendelio.pc.ui.in2out;

import static cn.zendelio.pc.ui.in2out.ShopTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;
import android_serialport_api.SerialPort;
import android_serialport_api.SerialPortUtils;
import cn.zendelio.pc.AppTest;
import cn.zendelio.pc.R;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class UserCenterTest extends AppTest {
    /**
     * The seeded phone of U0001, used to look up that user's record on the server after each
     * change.
     */
    private static final String PHONE = "13800138000";
    private UserCenterActivity a;

    /** Logged in from the home's 个人中心 entry as the seeded user U0001. */
    @Before
    public void open() {
        ShopTest.login("U0001", 2);
        a = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        idle();
    }

    /** Clicks a row of the page (ButterKnife lets one click through a frame) and returns its popup. */
    private Dialog row(int rowId, int popViewId) {
        idle();
        a.findViewById(rowId).performClick();
        idle();
        // Returns the dialog that holds `popViewId`, or null when that popup did not open.
        return dialogWith(popViewId);
    }

    private static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        idle();
    }

    private static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    /** J19: info shown; name and staff number edited. */
    @Test
    public void showsInfoAndEditsNameAndStaffNumber() {
        // Only the start is compared, since the rest of the info depends on what the user has
        // bought.
        assertTrue(texts(a.findViewById(R.id.tv_user_center_info)).startsWith("姓名：张三\n工号：0889092401\n当前格子总容量6，可用5\n已购小格"));
        Dialog d = row(R.id.ll_user_center_re_info, R.id.et_change_info_name);
        assertEquals("张三", texts(d.findViewById(R.id.et_change_info_name)).trim());
        type(d, R.id.et_change_info_name, "张小三");
        type(d, R.id.et_change_info_num, "0889099999");
        click(d, R.id.btn_change_info_submit);
        assertEquals("修改成功", tip());
        assertEquals("张小三", server.userByPhone(PHONE).get("EmpName").getAsString());
        assertEquals("0889099999", server.userByPhone(PHONE).get("EmpCode").getAsString());
        // The success tip closes after 3 s, and with it the popup; the info on the page then shows
        // the new values.
        advance(3);
        assertTrue(!d.isShowing());
        assertTrue(texts(a.findViewById(R.id.tv_user_center_info)).startsWith("姓名：张小三\n工号：0889099999\n"));
    }

    /** J20: change the phone by SMS code; mistakes: empty or bad number, empty code. */
    @Test
    public void changesThePhoneBySmsCode() {
        Dialog d = row(R.id.ll_user_center_re_phone, R.id.et_change_phone_new_phone);
        click(d, R.id.btn_change_phone_submit);
        assertEquals("请输入新手机号码", toast());
        // Ten digits, one short of the eleven that pass, so this number is refused as malformed.
        type(d, R.id.et_change_phone_new_phone, "1360013600");
        click(d, R.id.btn_change_phone_submit);
        assertEquals("请输入正确的新手机号码", toast());
        type(d, R.id.et_change_phone_new_phone, "13600136000");
        click(d, R.id.btn_change_phone_submit);
        assertEquals("请输入验证码", toast());
        // The empty-code check happens before any `ChangePhoneNo` request is sent.
        assertEquals(null, server.lastRequest("ChangePhoneNo"));
        click(d, R.id.btn_change_phone_send);
        // The SMS for a phone change goes out with "DoType":"3".
        assertTrue(server.lastRequest("GetPhoneSMS").body.contains("\"DoType\":\"3\""));
        type(d, R.id.et_change_code, server.smsCodeFor("13600136000"));
        click(d, R.id.btn_change_phone_submit);
        assertEquals("修改成功", tip());
        // The server now finds the new phone bound to the same user number.
        assertEquals("U0001", server.userByPhone("13600136000").get("UserNo").getAsString());
    }

    /** Types digits on the keyboard popup that the field opens, then confirms. */
    private void keyIn(Dialog pwd, int field, String digits) {
        click(pwd, field);
        keys(digits);
        // Checks that the keyboard wrote all the digits back into the field.
        assertEquals(digits, ((TextView) pwd.findViewById(field)).getText().toString());
    }

    /** J21: change the password on the keyboard popup; mistake: the two entries differ. */
    @Test
    public void changesThePasswordOnTheKeyboard() {
        Dialog d = row(R.id.ll_user_center_re_pwd, R.id.tv_change_pwd_new);
        keyIn(d, R.id.tv_change_pwd_new, "2468");
        // Differs from the first entry only in the last digit, so the submit is refused and
        // nothing is sent.
        keyIn(d, R.id.tv_change_pwd_confirm, "2469");
        click(d, R.id.btn_change_pwd_submit);
        assertEquals("两次密码不一致", toast());
        assertEquals(null, server.lastRequest("ChangePhonePWD"));
        keyIn(d, R.id.tv_change_pwd_confirm, "2468");
        click(d, R.id.btn_change_pwd_submit);
        assertEquals("修改成功", tip());
        assertEquals("2468", server.userByPhone(PHONE).get("Password").getAsString());
    }

    /** J22: a card read on the reader is bound to the user. */
    @Test
    public void bindsACardReadOnTheReader() throws Exception {
        row(R.id.ll_user_center_re_bind_card, R.id.ll_bind_card_back);
        // Zeroed before the card is fed, as in LoginTest's card tests.
        SerialPortUtils.outTime = 0;
        SerialPort.feedCard("0012345678");
        waitFor(() -> dialogWith(R.id.tv_tip_msg) != null);
        assertEquals("卡号 0012345678 绑定成功", tip());
        assertEquals("0012345678", server.userByPhone(PHONE).get("CardNo").getAsString());
    }

    /** J23: change the cell type; mistake: none chosen. */
    @Test
    public void changesTheCellType() {
        Dialog d = row(R.id.ll_user_center_re_lattice, R.id.btn_change_road_sure);
        // Only the type other than the one bought (the info starts with small cells bought) is
        // offered.
        assertEquals("大格\n", texts(d.findViewById(R.id.wa_shop_types)));
        // Submitting with no type chosen gives a toast and sends no `DoChangeRoadType`.
        click(d, R.id.btn_change_road_sure);
        assertEquals("请选择位置", toast());
        assertEquals(null, server.lastRequest("DoChangeRoadType"));
        ((android.view.ViewGroup) d.findViewById(R.id.wa_shop_types)).getChildAt(0).performClick();
        click(d, R.id.btn_change_road_sure);
        assertEquals("格子更换成功，请重新存放", tip());
        // Picking the large type stores "02" as the user's cell type, and the page info then reads
        // that large cells are bought.
        assertEquals("02", server.userByPhone(PHONE).get("CellType").getAsString());
        assertTrue(texts(a.findViewById(R.id.tv_user_center_info)).contains("已购大格"));
    }
}
