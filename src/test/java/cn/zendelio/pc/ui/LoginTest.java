/*
 * Drives LoginActivity under Robolectric through its three login ways (phone and password, SMS
 * code, and a card read on the serial reader) and its three entry points (`Constant.fromActivity`
 * 0, 1 and 2). For each one it checks the validation toasts, the requests the test server records,
 * the frames sent to the board and the activity started next. Entry 0 ends in a store with the
 * door opened, entry 1 in a pick or a repayment, and entry 2 in the user centre. Every test builds
 * its page through `open()`, which first resets the static session fields in `Constant`.
 * `closePage` destroys the page after each test, so no page or serial port outlives its test. The
 * helpers type through the keyboard popup and look up views in the showing dialogs rather than in
 * the activity.
 */
package cn.zendelio.pc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import android_serialport_api.Commands;
import android_serialport_api.SerialPort;
import android_serialport_api.SerialPortUtils;
import cn.zendelio.pc.AppTest;
import cn.zendelio.pc.R;
import cn.zendelio.pc.ui.in2out.RepaymentActivity;
import cn.zendelio.pc.ui.in2out.ShopActivity;
import cn.zendelio.pc.ui.in2out.UserCenterActivity;
import java.util.List;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import utils.Constant;

/** LoginActivity: password, SMS and card login, then store, pick or user centre (J9-J14). */
public class LoginTest extends AppTest {
    /**
     * The controller of the page under test, kept so `closePage` can take it through pause, stop
     * and destroy; `open()` sets it and j14 reuses it for a second page.
     */
    private ActivityController<LoginActivity> page;

    @After
    public void closePage() {
        // `page` is null when a test never called `open()`, so the check keeps teardown from
        // throwing on top of the test's own failure.
        if (page != null) page.pause().stop().destroy(); // closes the serial ports
        page = null;
    }

    @Test
    public void j9j12_passwordLoginStoresAndOpensTheGivenCell() throws Exception {
        // Entry 0 sends a successful login to a store, so the end of this test expects a door
        // frame and the store success dialog.
        LoginActivity a = open(0);
        login(a);
        // The checks run in order: an empty phone first, then a bad phone (five digits here), then
        // a short password; each failing login stops at its toast.
        assertEquals("请输入手机号码", toast());
        fill(a, R.id.et_login_phone, "12345");
        login(a);
        assertEquals("请输入正确的手机号", toast());
        fill(a, R.id.et_login_phone, "13800138000");
        ((TextView) a.findViewById(R.id.et_login_pwd)).setText("12");
        login(a);
        assertEquals("密码不能小于3位", toast());
        fill(a, R.id.et_login_pwd, "12"); // the keyboard's own length rule: refused, stays open
        assertEquals("输入不能小于3位", toast());
        assertNotNull(find(R.id.btn_key_sure));
        fill(a, R.id.et_login_pwd, "123456");
        login(a);
        // The success dialog shows only after the store call and the door command have finished,
        // so the test polls with `waitFor` instead of asserting right after the click.
        waitFor(() -> find(R.id.tv_scan_qr_success_info) != null);
        assertEquals("U0001", server.cell(1).get("Holder").getAsString());
        // Exactly one frame, the command for "1,1", reaches the board, and the server now records
        // U0001 as the holder of cell 1.
        assertEquals(List.of(Commands.getCommand("1,1")), SerialPort.boardFrames);
        assertEquals("0001格口已开门，请存入物品后关好柜门", text(find(R.id.tv_scan_qr_success_info)));
        assertEquals(View.VISIBLE, find(R.id.btn_pop_pay_renew).getVisibility());
    }

    @Test
    public void j10_smsLoginWithCountdownOpensTheUserCentre() throws Exception {
        // Entry 2 sends a login to UserCenterActivity, checked by `next(a)` at the end.
        LoginActivity a = open(2);
        a.findViewById(R.id.tv_login_type_sms).performClick();
        idle();
        fill(a, R.id.et_login_phone, "13800138000");
        a.findViewById(R.id.btn_login_send).performClick();
        idle();
        TextView send = a.findViewById(R.id.btn_login_send);
        // The countdown starts at 61 and drops one per second: 60 after `advance(1)`, and after 62
        // s in all it shows the send label again and takes clicks again.
        assertEquals("61秒", send.getText().toString());
        advance(1);
        assertEquals("60秒", send.getText().toString());
        assertFalse(send.isClickable());
        advance(61);
        assertEquals("获取验证码", send.getText().toString());
        assertTrue(send.isClickable());
        login(a);
        assertEquals("请输入验证码", toast());
        // `smsCodeFor` reads back the code the server issued for this phone, so the test assumes
        // no fixed code.
        fill(a, R.id.et_login_sms, server.smsCodeFor("13800138000"));
        login(a);
        assertEquals(UserCenterActivity.class.getName(), next(a));
    }

    @Test
    public void j11_cardAloneStores() throws Exception {
        LoginActivity a = open(0);
        SerialPort.feedCard("0011223344");
        // An unbound card ends in a tip only; the assert on `UserCardPWDLogin` being null shows no
        // card-password login was tried.
        waitFor(() -> "该卡未绑定用户".equals(tip()));
        fill(a, R.id.et_login_phone, "13800138000"); // the keypad fills the field again
        assertEquals("13800138000", text(a.findViewById(R.id.et_login_phone)));
        assertNull(server.lastRequest("UserCardPWDLogin"));
        // Zeroed again before the second read, as `open()` does before the first.
        SerialPortUtils.outTime = 0;
        SerialPort.feedCard("3912345678");
        waitFor(() -> find(R.id.tv_scan_qr_success_info) != null);
        // From entry 0 a bound card stores without a password: its number goes in the
        // `UserCardLogin` body and the door of cell 1 opens.
        assertTrue(server.lastRequest("UserCardLogin").body.contains("3912345678"));
        assertEquals(List.of(Commands.getCommand("1,1")), SerialPort.boardFrames);
    }

    @Test
    public void j11_cardWithPasswordOnTheKeyboardOpensTheUserCentre() throws Exception {
        // From entry 2 the same card brings up the keyboard for a card password; a wrong one shows
        // a tip and leaves the keyboard open for another try.
        LoginActivity a = open(2);
        SerialPort.feedCard("3912345678");
        waitFor(() -> find(R.id.btn_key_sure) != null);
        keys("000000");
        assertEquals("卡密码错误", text(find(R.id.tv_tip_msg)));
        keys("123456");
        assertEquals(UserCenterActivity.class.getName(), next(a));
    }

    @Test
    public void j12_aFailedDoorIsRetried() throws Exception {
        // Set before `open` so the first door command of the login already meets the failing board
        // status.
        SerialPort.boardStatus = "C2";
        LoginActivity a = open(0);
        loginByPwd(a, "13800138000", "123456");
        waitFor(() -> find(R.id.tv_pop_pay_success_try) != null);
        TextView info = (TextView) find(R.id.tv_scan_qr_success_info);
        assertEquals("0001格口开门失败，无法存入，请重试", text(info));
        assertEquals(View.VISIBLE, find(R.id.tv_pop_pay_success_try).getVisibility());
        // Switched back before the retry, so the second command, again "1,1", succeeds; both
        // frames stay recorded, which makes the size 2.
        SerialPort.boardStatus = "00";
        find(R.id.tv_pop_pay_success_try).performClick();
        waitFor(() -> text(info).contains("已开门"));
        assertEquals(2, SerialPort.boardFrames.size());
        assertEquals(Commands.getCommand("1,1"), SerialPort.boardFrames.get(1));
    }

    @Test
    public void j12_noStorageBoughtGoesToTheShop() throws Exception {
        LoginActivity a = open(0);
        // This user has bought no storage, so login goes to ShopActivity and nothing reaches the
        // board.
        loginByPwd(a, "13700137000", "111111");
        assertEquals(ShopActivity.class.getName(), next(a));
        assertTrue(SerialPort.boardFrames.isEmpty());
    }

    @Test
    public void j13_pickAsksForSingleUseGoodsThenOpensAndReports() throws Exception {
        // U0001 buys a single use (goods type "2") and stores in cell 1, straight at the stand-in.
        post("ShopProvideService/SubmitShopGoods", "{\"UserNo\":\"U0001\",\"GoodID\":1,\"Qty\":1,\"DoShopType\":\"1\",\"DoPayType\":\"1\"}");
        // `markPaid` returns true for the new order; the store request that follows makes U0001
        // the holder of cell 1, so the entry-1 login below has something to pick.
        assertTrue(server.markPaid(server.lastOrder()));
        post("ISMPProvideService/DoStoreByUser", "{\"UserNo\":\"U0001\"}");
        LoginActivity a = open(1);
        loginByPwd(a, "13800138000", "123456");
        // The login alone opens nothing: the door frame comes only after the pick prompt is
        // confirmed.
        assertTrue(SerialPort.boardFrames.isEmpty());
        find(R.id.pop_prompt_pick_sure).performClick();
        assertNull(find(R.id.pop_prompt_pick_sure)); // the prompt closes, the page stays for the pick
        waitFor(() -> server.lastRequest("DoPickByUser") != null);
        // The page is still open after the pick is reported, because the success dialog is shown
        // on it.
        assertFalse(a.isFinishing());
        assertEquals(List.of(Commands.getCommand("1,1")), SerialPort.boardFrames);
        assertEquals("0001格口已开门，请取出物品后关好柜门", text(find(R.id.tv_scan_qr_success_info)));
        assertFalse(server.cell(1).has("Holder"));
    }

    @Test
    public void j13_storageDueGoesToRepayment() throws Exception {
        LoginActivity a = open(1);
        // This user owes a storage fee, so a pick login goes to RepaymentActivity with
        // `Constant.IsNeedRecharge` set and no door opened.
        loginByPwd(a, "13900139000", "654321");
        assertEquals(RepaymentActivity.class.getName(), next(a));
        assertTrue(Constant.IsNeedRecharge);
        assertTrue(SerialPort.boardFrames.isEmpty());
    }

    @Test
    public void j14_unlimitedCardStoresAndPicks() throws Exception {
        // First half: on entry 0 an unlimited card stores with no password (`DoStoreByUnlimited`).
        // Second half: on entry 1 the same card asks for a password, then picks.
        open(0);
        SerialPort.feedCard("2000000001");
        waitFor(() -> !SerialPort.boardFrames.isEmpty() && find(R.id.tv_tip_msg) != null);
        assertTrue(server.lastRequest("DoStoreByUnlimited").body.contains("2000000001"));
        assertEquals("0001已开门", text(find(R.id.tv_tip_msg)));
        assertEquals("2000000001", server.cell(1).get("Holder").getAsString());
        // The first page is destroyed before the second is built, so its serial ports are closed
        // first.
        closePage();
        LoginActivity a = open(1);
        SerialPort.feedCard("2000000001");
        waitFor(() -> find(R.id.btn_key_sure) != null);
        keys("888888");
        // Two frames in all: one from the store and one from the pick.
        waitFor(() -> SerialPort.boardFrames.size() == 2 && "0001已开门".equals(text(find(R.id.tv_tip_msg))));
        advance(3); // the tip closes and reports the pick
        assertFalse(server.cell(1).has("Holder"));
        assertTrue(a.isFinishing());
    }

    // ---- helpers ----

    private LoginActivity open(int from) {
        // The `Constant` fields are static and outlive a test, so the entry point and card number
        // are set here, before the activity is created.
        Constant.fromActivity = from;
        Constant.CardNO = null;
        SerialPortUtils.outTime = 0;
        // `setup()` takes the activity through create, start and resume; `idle()` then lets work
        // posted during start-up run before the test goes on.
        page = Robolectric.buildActivity(LoginActivity.class).setup();
        idle();
        return page.get();
    }

    private void loginByPwd(LoginActivity a, String phone, String pwd) {
        fill(a, R.id.et_login_phone, phone);
        fill(a, R.id.et_login_pwd, pwd);
        login(a);
    }

    private static void login(LoginActivity a) {
        // Each click is followed by `idle()` so the toasts and dialogs it posts are in place
        // before the next assertion.
        a.findViewById(R.id.btn_login_login).performClick();
        idle();
    }

    /** Taps a field, then types on the keyboard popup. */
    private static void fill(Activity a, int field, String digits) {
        // The click opens the keyboard popup; the idle makes sure it shows before `keys` types on
        // it.
        a.findViewById(field).performClick();
        idle();
        keys(digits);
    }

    /** A view in the showing dialogs, the latest first. */
    private static View find(int id) {
        // Returns null when no showing dialog holds the id; j13 uses this to assert that the pick
        // prompt has closed.
        Dialog d = dialogWith(id);
        return d == null ? null : d.findViewById(id);
    }

    private static String next(Activity a) {
        // Robolectric removes the intent it returns, so a second call yields a later start or
        // null, and the null would throw here.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static void post(String call, String json) throws Exception {
        // Calls the test server's API directly and synchronously, with no page involved, and
        // closes the response; used to set up an order and a store beforehand.
        new OkHttpClient().newCall(new Request.Builder().url(server.apiBase() + call)
                .post(RequestBody.create(MediaType.get("application/json"), json)).build()).execute().close();
    }
}
