/*
 * Every test class that extends this one gets the same server, hosts, device identity and serial
 * state before each test. setUpHost starts the CabinetServer once and only resets it afterwards,
 * then rewrites the static Constant fields and the SerialPort flags that tests change. The helpers
 * drive the UI only through the main looper: idle and advance run posted work, waitFor polls while
 * other threads answer, and toast, tip, keys and dialogWith read or press what is showing.
 */
package cn.zendelio.pc;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import android_serialport_api.SerialPort;
import android_serialport_api.SerialPortUtils;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import stub.server.CabinetServer;
import utils.Constant;

/**
 * Shared set-up: the cabinet server stand-in on 127.0.0.1 (one for the run, back to its seed
 * before each test), the host settings pointing at it, the device's Android ID set to the seeded
 * machine's auth code, and io() work run in place so that answers arrive on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Static so that later tests reuse the running server instead of starting another one.
     */
    protected static CabinetServer server;

    @Before
    public void setUpHost() throws Exception {
        // Marks external storage as mounted, so code that checks its state before writing finds it
        // available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The host properties are set only when the server starts, so the addresses stay fixed for
        // the whole run.
        if (server == null) {
            server = new CabinetServer().start();
            System.setProperty("cabinet.apihost", server.apiBase());
            System.setProperty("cabinet.updatehost", server.updateBase());
            System.setProperty("cabinet.tcphost", server.tcpBase());
        } else {
            server.reset();
        }
        // The device's Android ID becomes the seeded machine's AuthCode, so the app's
        // authorisation request names a machine the server knows.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, server.machine().get("AuthCode").getAsString());
        // io() work now runs on the calling thread; tearDownHost undoes this so it cannot leak
        // into the next test.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // Puts HOST back because a test may switch it to the update host.
        Constant.HOST = Constant.APIHOST;
        Constant.MachineCode = server.machine().get("MachineCode").getAsString();
        Constant.MachineGuid = server.machine().get("MachineGuid").getAsString();
        Constant.isRefreshInventory = true;
        // Clears the frames the board received, sets its reply status back to "00" and plugs the
        // ports in again.
        SerialPort.boardFrames.clear();
        SerialPort.boardStatus = "00";
        SerialPort.unplugged = false;
    }

    @After
    public void tearDownHost() {
        RxJavaPlugins.reset();
    }

    /** The board and the reader unplugged until the next test; a port an earlier test left open is closed. */
    protected static void unplug() {
        // Both instances are fetched and closed while the ports still count as plugged in, so any
        // port still open is released before the flag is set.
        SerialPortUtils.getMachineInstance().closeSpringMachineSerialPort();
        SerialPortUtils.getReadCardInstance().closeReadCardSerialPort();
        SerialPort.unplugged = true;
    }

    /** Runs what is due on the main looper. */
    protected static void idle() {
        // Runs only work that is already due; the looper's clock does not move.
        shadowOf(getMainLooper()).idle();
    }

    /** Moves the main looper's clock on, running the timers due on the way. */
    protected static void advance(long seconds) {
        // Lets timers such as retries, heartbeats and clocks fire in virtual time, with no real
        // waiting.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    /** The text of the latest toast (utilcode shows a custom view), null when none was shown. */
    protected static String toast() {
        // Reads the text of the toast's view tree, because the toast carries a custom view rather
        // than plain text.
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : text(t.getView());
    }

    /** The message of the showing tip popup (BaseActivity.showTip), null when none shows. */
    protected static String tip() {
        Dialog d = dialogWith(R.id.tv_tip_msg);
        return d == null ? null : text(d.findViewById(R.id.tv_tip_msg));
    }

    /**
     * Indexed by digit: KEYS[3] is the button for 3.
     */
    private static final int[] KEYS = {R.id.btn_key_0, R.id.btn_key_1, R.id.btn_key_2, R.id.btn_key_3,
            R.id.btn_key_4, R.id.btn_key_5, R.id.btn_key_6, R.id.btn_key_7, R.id.btn_key_8, R.id.btn_key_9};

    /** Clears the showing keyboard popup (it opens with the field's text), types the digits and confirms. */
    protected static void keys(String digits) {
        // No keyboard showing gives null here and a NullPointerException on the next line.
        Dialog k = dialogWith(R.id.btn_key_sure);
        k.findViewById(R.id.btn_key_clear).performClick();
        // c - '0' turns '0'..'9' into 0..9; any other character falls outside KEYS and throws.
        for (char c : digits.toCharArray()) k.findViewById(KEYS[c - '0']).performClick();
        k.findViewById(R.id.btn_key_sure).performClick();
        // Lets the confirm click's posted work run before the caller checks the result.
        idle();
    }

    /** The latest showing dialog that holds this view id, or null. */
    protected static Dialog dialogWith(int id) {
        // Scans from the most recently shown dialog back, so a newer popup wins over an older one
        // with the same view.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog d = ShadowDialog.getShownDialogs().get(i);
            // Dialogs that have been dismissed stay in the shown list, so isShowing filters them
            // out.
            if (d.isShowing() && d.findViewById(id) != null) return d;
        }
        return null;
    }

    /** The texts of a view tree, joined. */
    protected static String text(View v) {
        // Any TextView, including buttons and edit fields, ends the walk with its own text.
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder s = new StringBuilder();
        // The instanceof test in the loop condition makes a view that is neither text nor group
        // give an empty string.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }

    /** Idles the main looper until the condition holds (serial and socket answers come from threads). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A wall-clock deadline of 15 s, because the answers come from real threads and not from
        // the looper's clock.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling before each check delivers answers that threads have posted to the main
            // looper.
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The short sleep gives the serial and socket threads time to run between polls.
            Thread.sleep(20);
        }
    }
}
