/*
 * Drives Index_Activity through its controllers and checks what the server receives, what the
 * screen shows and which activities, services and alarms start. open builds a screen and records
 * its controller, home also waits for authorisation and inventory, and startSocket creates the
 * socket service and waits for it to register. The close method tears down every page and the
 * socket after each test, because their timers, receivers and connections would otherwise run into
 * the next test. Serial replies and socket traffic come from threads, so the tests poll with
 * waitFor; timed retries are driven with advance.
 */
package cn.zendelio.pc.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android_serialport_api.BAUDRATE;
import android_serialport_api.Commands;
import android_serialport_api.SerialPort;
import android_serialport_api.SerialPortUtils;
import cn.zendelio.pc.AppTest;
import cn.zendelio.pc.R;
import cn.zendelio.pc.ui.manager.ManagerActivity;
import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PathUtils;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import utils.Constant;
import utils.WebSocketHelper.WebSocketService;

/** The home screen, the remote-command socket, update and relaunch (J1-J7). */
public class HomeTest extends AppTest {
    /**
     * Every screen a test opens, torn down in close.
     */
    private final List<ActivityController<?>> pages = new ArrayList<>();
    /**
     * Set only by startSocket; it stays null in tests that never open the socket.
     */
    private ServiceController<WebSocketService> socket;

    @After
    public void close() {
        if (socket != null) socket.destroy(); // closes the socket
        // Pausing, stopping and destroying each page in that order stops its timers and receivers
        // before the next test.
        for (ActivityController<?> p : pages) p.pause().stop().destroy();
        // Static, so a count of disconnects would otherwise carry into later tests.
        Constant.DisConnectCount = 0;
    }

    @Test
    public void j1_authorisesTheMachine() throws Exception {
        // The baud rate starts at 19200, so the last assertion shows that the authorisation answer
        // set it back to 9600.
        Constant.baud_rate = BAUDRATE.getBaudrate(BAUDRATE.B19200);
        Index_Activity a = home();
        // The body carries the Android ID that setUpHost copied from the server's AuthCode.
        assertEquals("{\"MachineAuthCode\":\"a1b2c3d4e5f60789\"}", server.lastRequest("AuthMachine").body);
        assertEquals("机器编号：1026", text(a.findViewById(R.id.tv_machineCode)));
        assertEquals("联系人：王工　电话：0571-88880000", text(a.findViewById(R.id.tv_phone)));
        assertEquals(BAUDRATE.getBaudrate(BAUDRATE.B9600), Constant.baud_rate); // IsNewDriverBoard false
    }

    @Test
    public void j1j2_unknownMachineKeepsThePopupRetryingAndShowsNoStock() throws Exception {
        // An ID the server does not know, together with a GUID that belongs to no machine, makes
        // authorisation fail.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "00000000000000ff");
        Constant.MachineGuid = "not-this-machine";
        Index_Activity a = open();
        // Lets the refused answer, delivered in place, update the popup and the inventory list.
        idle();
        assertTrue(a.authPop.isShowing());
        assertEquals("设备未授权：00000000000000ff", text(a.authPop.getCustomView().findViewById(R.id.tv_error)));
        assertEquals(List.of("无库存"), texts(a.findViewById(R.id.ll_index_inventory)));
        // Eleven seconds of looper time produce exactly one more AuthMachine request, and the
        // popup stays open.
        long asked = authRequests();
        advance(11);
        assertEquals(asked + 1, authRequests());
        assertTrue(a.authPop.isShowing());
    }

    @Test
    public void j2_showsFreeCellsPerTypeClockAndStartsTheSocketService() throws Exception {
        Index_Activity a = home();
        // Each type adds a label and its count, so two types give four texts.
        assertEquals(List.of("小格空闲", "3", "大格空闲", "2"), texts(a.findViewById(R.id.ll_index_inventory)));
        // One second lets the clock's timer write the time.
        advance(1);
        assertFalse(text(a.findViewById(R.id.tv_now_time)).isEmpty());
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(WebSocketService.class.getName(), started.getComponent().getClassName());
        // 存入 / 取出 / 个人中心 open the login page for their entry
        int[] entries = {R.id.iv_main_in, R.id.iv_main_out, R.id.ll_user_center};
        // The loop index doubles as the expected fromActivity value: 0, 1 and 2 for the three
        // entries.
        for (int i = 0; i < entries.length; i++) {
            a.findViewById(entries[i]).performClick();
            idle();
            // Each click records its entry in Constant.fromActivity before LoginActivity starts.
            assertEquals(i, Constant.fromActivity);
            assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void j3_backDoorPasswordOpensTheManager() throws Exception {
        Index_Activity a = home();
        // A wrong password shows a toast and starts nothing.
        backDoor(a, "000");
        assertEquals("密码错误", toast());
        assertNull(shadowOf(a).getNextStartedActivity());
        backDoor(a, Constant.BackDoorPwd);
        assertEquals(ManagerActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j4_managerCardOpensTheManagerAndAUserCardDoesNot() throws Exception {
        Index_Activity a = home();
        // The long click starts a card read on the reader port.
        a.findViewById(R.id.iv_to_manager).performLongClick();
        idle();
        // outTime is zeroed before each fed card, as the card test in SerialTest does.
        SerialPortUtils.outTime = 0;
        // A card the server does not accept as a manager card shows a tip and starts nothing.
        SerialPort.feedCard("3912345678"); // a user's card
        waitFor(() -> "非管理员卡".equals(tip()));
        assertNull(shadowOf(a).getNextStartedActivity());
        SerialPortUtils.outTime = 0;
        SerialPort.feedCard("1000000001");
        // peek leaves the started intent queued, so the next line can still take it.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(ManagerActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Checks both the card number in the ManagerCardLogin body and the copy kept in
        // Constant.CardNO.
        assertTrue(server.lastRequest("ManagerCardLogin").body.contains("\"CardNo\":\"1000000001\""));
        assertEquals("1000000001", Constant.CardNO);
    }

    @Test
    public void j5j6_socketOpensDoorsRunsTheUpdateCheckAndCloses() throws Exception {
        home();
        startSocket();
        // A "1:" message names a door; the reply repeats it with "+" after a board success and "-"
        // after a failure.
        server.wsSend("1:1,5");
        waitFor(() -> server.wsReplies().contains("1,5+"));
        assertEquals(List.of(Commands.getCommand("1,5")), SerialPort.boardFrames);
        // Makes the board answer with status C2, which SerialTest shows is read as a failure, so
        // the next door reports "-".
        SerialPort.boardStatus = "C2";
        server.wsSend("1:1,4");
        waitFor(() -> server.wsReplies().contains("1,4-"));
        // "4:" starts an update check; when no newer version exists, a toast says so and HOST
        // returns to the API host.
        server.wsSend("4:x"); // no newer version
        waitFor(() -> "无版本更新。".equals(toast()));
        assertEquals(Constant.APIHOST, Constant.HOST);
        // The check sends the app code and the installed version in the query.
        assertTrue(server.lastRequest("CheckUpdate").path.startsWith("/update/CheckUpdate?Code=" + Constant.AppCode + "&Ver=1.0"));
        // "2:" closes the socket; the server then has no code, and the service is stopped.
        server.wsSend("2:x");
        waitFor(() -> server.wsCode() == null);
        assertEquals(WebSocketService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    @Config(instrumentedPackages = "utils.WebSocketHelper") // its heartbeat reads the looper's clock
    public void j5_silentServerGetsOneNewSocket() throws Exception {
        startSocket();
        // Waits until a scheduled task, the heartbeat, exists before time is moved on.
        waitFor(() -> shadowOf(getMainLooper()).getNextScheduledTaskTime().toMillis() > 0); // the heartbeat
        // The server stops answering heartbeats.
        server.silent = true;
        advance(125); // two minutes of unanswered heartbeats cancel the socket
        waitFor(() -> server.wsCode() == null);
        // The real sleep lets the failure of the cancelled socket reach the service on its own
        // thread.
        Thread.sleep(500); // the cancelled socket's failure reaches the service
        server.silent = false;
        // Twenty more seconds let the reconnect timer fire once the server answers again.
        advance(20);
        waitFor(() -> server.wsCode() != null);
        Thread.sleep(500);
        // Exactly two /ws connections: the first one and a single reconnect, with no duplicate.
        assertEquals(2, server.requests().stream().filter(r -> r.path.startsWith("/ws")).count());
    }

    @Test
    public void j6_foreignUpdateApkIsRefused() throws Exception {
        home();
        // Offers a higher version whose file is not a validly signed APK, so the download succeeds
        // and the signature check fails.
        server.setUpdate("99.0", "not an apk signed like the app".getBytes(), "修复");
        // Sends the update message straight to the global handler, without waiting for a socket
        // command.
        Constant.globalHandler.sendEmptyMessage(Constant.WHAT_APP_UPDATE);
        waitFor(() -> "安装包签名校验失败".equals(tip()));
        // Finds the progress dialog by its content text, because other MaterialDialogs may have
        // been shown.
        MaterialDialog update = (MaterialDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof MaterialDialog && ((MaterialDialog) d).getContentView() != null
                        && "程序正在升级...v99.0".equals(text(((MaterialDialog) d).getContentView())))
                .findFirst().get();
        // The download reached 100 before the check rejected the file, and the dialog was then
        // dismissed.
        assertEquals(100, update.getCurrentProgress());
        assertFalse(update.isShowing());
        assertTrue(server.lastRequest().path.endsWith("/update/files/cabinet_99.0.apk"));
        // The rejected APK is not left in the files folder, and HOST is back on the API host.
        assertFalse(new File(app().getFilesDir(), "cn.zendelio.pc_99.0.apk").exists());
        assertEquals(Constant.APIHOST, Constant.HOST);
    }

    @Test
    public void j7_packageReplacedStartsTheHomeScreen() {
        // Robolectric registers the manifest's receivers by their actions alone, so the package
        // data is handed to the registered receiver directly
        BroadcastReceiver receiver = shadowOf(app()).getReceiversForIntent(new Intent(Intent.ACTION_PACKAGE_REPLACED)).get(0);
        receiver.onReceive(app(), new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.other.app")));
        // An update of another package starts nothing.
        assertNull(shadowOf(app()).getNextStartedActivity()); // another app's update
        receiver.onReceive(app(), new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + app().getPackageName())));
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(Index_Activity.class.getName(), started.getComponent().getClassName());
        // NEW_TASK is needed because the receiver starts an activity from outside any activity.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void j7_crashWritesItsReportAndSchedulesTheHomeScreen() throws Exception {
        // Calls the installed default handler directly, as a crash on this thread would.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        // Crash reports are written under external storage, which setUpHost marks as mounted.
        File[] reports = new File(PathUtils.getExternalStoragePath() + "/PhoneCabinetCrash/").listFiles();
        assertTrue(reports.length > 0);
        // Reads the last file in the folder's listing and looks for the exception's message.
        assertTrue(new String(Files.readAllBytes(reports[reports.length - 1].toPath()), "UTF-8").contains("boom"));
        AlarmManager am = app().getSystemService(AlarmManager.class);
        // The pending alarm's saved intent names the home screen to start later.
        Intent later = shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(Index_Activity.class.getName(), later.getComponent().getClassName());
        // The handler kills its own process after scheduling the restart.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void j7_networkLossReturnsToTheAuthPopup() throws Exception {
        Index_Activity a = home();
        ConnectivityManager cm = app().getSystemService(ConnectivityManager.class);
        // No active network, so the connectivity check reports that the device is offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        // NetworkUtils' one receiver, registered with the app that first added a listener
        Method instance = NetworkUtils.NetworkChangedReceiver.class.getDeclaredMethod("getInstance");
        instance.setAccessible(true);
        ((BroadcastReceiver) instance.invoke(null)).onReceive(app(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // One second lets the posted reaction run and show the popup with its countdown.
        advance(1);
        assertTrue(a.authPop.isShowing());
        assertEquals("网络未连接,350秒后重启!", text(a.authPop.getCustomView().findViewById(R.id.tv_error)));
        // Going offline also starts the home screen again.
        assertEquals(Index_Activity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    private Index_Activity open() {
        // setup() takes the activity through create, start, resume and a visible window.
        ActivityController<Index_Activity> c = Robolectric.buildActivity(Index_Activity.class).setup();
        pages.add(c);
        return c.get();
    }

    /** The home screen, authorised, with its free cells shown. */
    private Index_Activity home() throws Exception {
        Index_Activity a = open();
        ViewGroup counts = a.findViewById(R.id.ll_index_inventory);
        // Authorisation is done when the popup is gone and the inventory list has children.
        waitFor(() -> !a.authPop.isShowing() && counts.getChildCount() > 0);
        return a;
    }

    private void startSocket() throws Exception {
        // Enabled before the service is created, so that creating it opens the socket.
        Constant.IsEnableTCP = true;
        socket = Robolectric.buildService(WebSocketService.class).create();
        // 1026 is the machine code from the server's seed, the one j1 shows on screen; the server
        // records it once the socket registers.
        waitFor(() -> "1026".equals(server.wsCode()));
    }

    private static void backDoor(Index_Activity a, String password) {
        // Three clicks on the logo, each followed by idle, and then a click on the title open the
        // back-door popup.
        for (int i = 0; i < 3; i++) {
            a.findViewById(R.id.iv_index_logo).performClick();
            idle(); // ButterKnife takes one click per frame
        }
        a.findViewById(R.id.tv_index_title).performClick();
        idle();
        // The latest dialog is the back-door popup just opened; the final assertion checks that
        // any entered password closes it.
        Dialog pop = ShadowDialog.getLatestDialog();
        assertTrue(pop.isShowing());
        ((EditText) pop.findViewById(R.id.et_back_door)).setText(password);
        pop.findViewById(R.id.btn_back_door).performClick();
        idle();
        assertFalse(pop.isShowing());
    }

    private static long authRequests() {
        // Counts every AuthMachine request, including retries, since the server started or was
        // last reset.
        return server.requests().stream().filter(r -> r.path.endsWith("AuthMachine")).count();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Flattens the tree into one entry per TextView, in child order; a view that is neither text
     * nor group adds nothing.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(text(v));
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
