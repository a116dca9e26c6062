/*
 * Tests the manager screens against the test server and the serial-port test double. It covers
 * emergency open by phone, exit and the update check on ManagerActivity, releasing an overtime
 * cell on InventoryActivity, the board commands of DebugActivity, the door grids with their 90 s
 * timer, and how these screens behave with no board. `acceptClicks` sets ButterKnife's static
 * click flag before each test and `runPosted` drains the looper after it, so one test's last click
 * cannot block the next test. `NoExit` replaces `AppUtils.exitApp` so the exit test does not end
 * the JVM.
 */
package cn.zendelio.pc.ui.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android_serialport_api.Commands;
import android_serialport_api.SerialPort;
import android_serialport_api.SerialPortUtils;
import cn.zendelio.pc.AppTest;
import cn.zendelio.pc.R;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.AppUtils;
import java.lang.reflect.Field;
import java.util.List;
import butterknife.internal.DebouncingOnClickListener;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import utils.Constant;
import utils.WebSocketHelper.WebSocketService;

public class ManagerTest extends AppTest {
    /**
     * ButterKnife takes one click per main-looper turn (a static flag that a posted runnable sets
     * back); a test that ends right after a click leaves it unset, as Robolectric drops the queue.
     */
    @Before
    public void acceptClicks() throws Exception {
        // The flag is a private static field, so it is reached by reflection and set with a null
        // instance. If the library renamed it, `getDeclaredField` would throw and every test here
        // would fail in set-up.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    @After
    public void runPosted() {
        // Runs what the last click posted, which includes the runnable that sets the flag back.
        idle();
    }

    @Test
    public void emergencyOpenByPhone() throws Exception {
        ActivityController<ManagerActivity> c = Robolectric.buildActivity(ManagerActivity.class).setup();
        c.get().findViewById(R.id.btn_manager_emergency_door).performClick();
        Dialog pop = ShadowDialog.getLatestDialog();
        pop.findViewById(R.id.btn_emergency_door_submit).performClick();
        // An empty phone stops at a toast before the `PreEmergencyOpen` request.
        assertEquals("请输入手机号", toast());
        assertNull(server.lastRequest("PreEmergencyOpen"));

        EditText phone = pop.findViewById(R.id.et_emergency_door_phone);
        phone.setText("13900139000");
        pop.findViewById(R.id.btn_emergency_door_submit).performClick();
        waitFor(() -> "开门成功".equals(tip()));
        // The phone's cell is 6: one frame for "1,6", `DoEmergencyOpen` carries the phone, the
        // holder is cleared and the field is emptied for the next phone.
        assertEquals(List.of(Commands.getCommand("1,6")), SerialPort.boardFrames);
        assertTrue(server.lastRequest("DoEmergencyOpen").body.contains("13900139000"));
        assertFalse(server.cell(6).has("Holder"));
        assertEquals("", phone.getText().toString());
        c.destroy();
    }

    @Test
    @Config(shadows = NoExit.class)
    public void exitConfirmedShowsTheBarAndStopsTheService() {
        ManagerActivity a = Robolectric.buildActivity(ManagerActivity.class).setup().get();
        assertEquals("管理员 v1.0", text(a.findViewById(R.id.tv_manager_title)));
        a.findViewById(R.id.btn_manager_exit_sys).performClick();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否退出应用？", confirm.getContentView().getText().toString());
        // Confirming sends a broadcast, stops WebSocketService and calls `exitApp`, which here
        // only sets the flag.
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the last broadcast is checked, since others may have been sent before it.
        assertEquals("com.android.intent.showbar", sent.get(sent.size() - 1).getAction());
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(WebSocketService.class.getName(), stopped.getComponent().getClassName());
        assertTrue(NoExit.called);
    }

    /** J6 from the manager's button: a failed check puts the API host back. */
    @Test
    public void failedUpdateCheckLeavesTheApiHost() {
        ManagerActivity a = Robolectric.buildActivity(ManagerActivity.class).setup().get();
        // Makes the server fail `CheckUpdate`. The request still goes to the /update/ path, and
        // afterwards `HOST` is back on the API host.
        server.down.add("CheckUpdate");
        a.findViewById(R.id.btn_manager_update).performClick();
        idle();
        assertTrue(server.lastRequest().path.startsWith("/update/CheckUpdate"));
        assertEquals(Constant.APIHOST, Constant.HOST);
    }

    /** AppUtils.exitApp ends with System.exit, which would end the test run: here it is noted. */
    @Implements(AppUtils.class)
    public static class NoExit {
        /**
         * Static, so set by the shadowed call and read by the test afterwards.
         */
        static boolean called;

        @Implementation
        protected static void exitApp() {
            called = true;
        }
    }

    @Test
    public void inventoryReleasesAnOvertimeCell() throws Exception {
        ActivityController<InventoryActivity> c = Robolectric.buildActivity(InventoryActivity.class).setup();
        ListView list = c.get().findViewById(R.id.list_data);
        idle();
        // The server holds one overtime cell, 0006, so the list has a single row.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertTrue(text(row.findViewById(R.id.tv_list_item_detail)).contains("0006"));
        row.findViewById(R.id.btn_open_door).performClick();
        // The release prompt appears only after the door command, so the frame for "1,6" is
        // already recorded when it shows.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_pop_prompt_sure) != null);
        Dialog pop = ShadowDialog.getLatestDialog();
        assertEquals(List.of(Commands.getCommand("1,6")), SerialPort.boardFrames);
        assertTrue(text(pop.findViewById(R.id.tv_prompt_content1)).contains("李四"));

        // Submitting before choosing whether there are goods gives a tip and sends no
        // `DoRoadInvadJust`.
        pop.findViewById(R.id.tv_pop_prompt_sure).performClick();
        assertEquals("请选择是否有货", tip());
        assertNull(server.lastRequest("DoRoadInvadJust"));

        ((ViewGroup) pop.findViewById(R.id.wa_pop_prompt_release_have)).getChildAt(1).performClick(); // 有货
        pop.findViewById(R.id.tv_pop_prompt_sure).performClick();
        idle();
        assertEquals("释放成功", tip());
        assertFalse(pop.isShowing());
        // Choosing the second option sends a release that the server stores as `LastRelease` "1",
        // and the holder is cleared.
        assertEquals("1", server.cell(6).get("LastRelease").getAsString());
        assertFalse(server.cell(6).has("Holder"));
        advance(3); // the tip closes, the row goes
        assertEquals(0, list.getAdapter().getCount());
        c.destroy();
    }

    @Test
    public void debugScreenDrivesTheBoard() throws Exception {
        ActivityController<DebugActivity> c = Robolectric.buildActivity(DebugActivity.class).setup();
        DebugActivity a = c.get();
        idle();
        a.findViewById(R.id.btn_open_all_door).performClick();
        Dialog all = ShadowDialog.getLatestDialog();
        TextView log = all.findViewById(R.id.tv_shop_data);
        // Six lines ending in 开门成功 plus a final newline split into seven pieces: 6 separators, 7
        // parts, the last part being "\n". The wait ends when all six doors report.
        waitFor(() -> text(log).split("开门成功").length == 7);
        assertEquals(6, SerialPort.boardFrames.size());
        assertEquals(Commands.getCommand("1,6"), SerialPort.boardFrames.get(5));
        assertTrue(text(log).startsWith("货道 0001 开门成功\n"));
        all.findViewById(R.id.closeTip).performClick();
        idle(); // its dismiss listener clears the port's listener

        // Cleared so the control-door frame is the only one; the later index checks count from
        // this point.
        SerialPort.boardFrames.clear();
        a.findViewById(R.id.btn_open_control_door).performClick();
        waitFor(() -> "打开成功".equals(toast()));
        assertEquals(List.of(Commands.getControlCmd()), SerialPort.boardFrames);

        a.findViewById(R.id.btn_changeAdd2_1).performClick();
        // An empty source address is refused before any confirm dialog.
        assertEquals("请输入源地址。", toast());
        ((EditText) a.findViewById(R.id.et_original_Add)).setText("1");
        ((EditText) a.findViewById(R.id.et_target_Add)).setText("2");
        idle(); // ButterKnife takes the next click once the looper has run
        a.findViewById(R.id.btn_changeAdd2_1).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> "地址写入成功，请重新拔插柜子电源。".equals(toast()));
        // Index 1, after the control-door frame at 0; the whole frame written for source 1 and
        // target 2 is compared as a hex string.
        assertEquals("FF0A01C200010201CFFE", SerialPort.boardFrames.get(1));
        ((EditText) a.findViewById(R.id.et_original_Add)).setText("3");
        ((EditText) a.findViewById(R.id.et_target_Add)).setText("4");
        idle();
        a.findViewById(R.id.btn_changeAdd2_0).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> "地址写入成功".equals(toast()));
        // Index 2; only the start of this frame is checked.
        assertTrue(SerialPort.boardFrames.get(2).startsWith("FF0803C004"));

        ((EditText) a.findViewById(R.id.et_device_info)).setText("1");
        a.findViewById(R.id.btn_device_info).performClick();
        waitFor(() -> text(a.findViewById(R.id.tv_device_info)).contains("V10"));
        // Index 3: the board-info command for the address typed in, answered with text containing
        // V10.
        assertEquals(Commands.getDeviceBoardInfo("1"), SerialPort.boardFrames.get(3));

        SerialPortUtils.outTime = 0;
        SerialPort.feedCard("0012345678");
        // A card fed on the reader is shown on the debug screen with its number.
        waitFor(() -> text(a.findViewById(R.id.tv_debug_card_no)).equals("卡号：0012345678"));

        ((EditText) a.findViewById(R.id.et_device_test1)).setText("1");
        ((EditText) a.findViewById(R.id.et_device_test2)).setText("1");
        ((EditText) a.findViewById(R.id.et_device_test3)).setText("3");
        a.findViewById(R.id.btn_Lattice).performClick();
        // Index 4: inputs 1, 1 and 3 send the same frame as `getCommand("1,3")`.
        assertEquals(Commands.getCommand("1,3"), SerialPort.boardFrames.get(4));
        c.destroy();
    }

    /** Emergency open, release and the debug screen report a missing board, or missing roads, and go on. */
    @Test
    public void screensWithoutTheBoardReportIt() throws Exception {
        // With `GetMachineRoad` down, open-all on the debug screen stops at a toast about the
        // serial port.
        server.down.add("GetMachineRoad");
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        idle();
        debug.findViewById(R.id.btn_open_all_door).performClick();
        assertEquals("串口初始化失败，请检查.", toast());
        debug.finish();

        unplug();
        InventoryActivity inventory = Robolectric.buildActivity(InventoryActivity.class).setup().get();
        // After `unplug()`, inventory's set-up shows a port tip; it closes within 3 s, and opening
        // a door then shows the port-failure tip.
        advance(3); // the set-up's tip on the port closes
        assertNull(tip());
        ((ListView) inventory.findViewById(R.id.list_data)).getChildAt(0).findViewById(R.id.btn_open_door).performClick();
        idle();
        assertEquals("串口初始化失败", tip());

        ManagerActivity a = Robolectric.buildActivity(ManagerActivity.class).setup().get();
        a.findViewById(R.id.btn_manager_emergency_door).performClick();
        Dialog pop = dialogWith(R.id.btn_emergency_door_submit);
        ((EditText) pop.findViewById(R.id.et_emergency_door_phone)).setText("13900139000");
        pop.findViewById(R.id.btn_emergency_door_submit).performClick();
        idle();
        // Emergency open fails with a tip to call the manager, and no frame is sent.
        assertEquals("开门失败，请联系管理员", tip());
        assertTrue(SerialPort.boardFrames.isEmpty());
    }

    @Test
    public void doorGridsOpenTheTappedDoorAndCloseAfter90s() {
        for (Class<? extends Activity> page : List.of(OpenDoorOldActivity.class, OpenDoorNewActivity.class)) {
            SerialPort.boardFrames.clear();
            Activity a = Robolectric.buildActivity(page).setup().get();
            idle();
            ViewGroup grid = a.findViewById(R.id.gv_data1);
            grid.getChildAt(0).findViewById(R.id.tv_item_open_door).performClick();
            // The two grids address the first door differently: the old one as "1,1", the new one
            // as "0,1".
            String first = page == OpenDoorOldActivity.class ? "1,1" : "0,1";
            assertEquals(List.of(Commands.getCommand(first)), SerialPort.boardFrames);
            TextView timer = a.findViewById(R.id.tv_open_door_timer);
            assertEquals("89秒", text(timer)); // 90 s less the set-up's frames
            // The timer shows 89 s right after set-up, 1 s after 88 s more, and the page finishes
            // 2 s later: 90 s in all.
            advance(88);
            assertEquals("1秒", text(timer));
            assertFalse(a.isFinishing());
            advance(2);
            assertTrue(a.isFinishing());
        }
    }
}
