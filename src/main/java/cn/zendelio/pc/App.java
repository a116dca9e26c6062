/*
 * Sets up process-wide state when the application starts. It keeps a static reference to itself
 * for getInstance and initializes the utility library. It installs a crash handler that saves the
 * report, schedules a restart of Index_Activity and kills the process. It also registers
 * NetworkChangeReceiver for connectivity changes and sends a custom bar-hiding broadcast.
 */
package cn.zendelio.pc;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.zendelio.pc.BootManager.NetworkChangeReceiver;
import cn.zendelio.pc.ui.Index_Activity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.CrashUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;

public class App extends Application
{
    private static App mApp;

    public static Application getInstance()
    {
        return mApp;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        mApp = this;
        Utils.init(this);
        CrashUtils.init(info ->
        {
            String time = TimeUtils.date2String(TimeUtils.getNowDate(), "yyyy_MM_dd-HH_mm_ss");
            // Each crash is written to its own file under PhoneCabinetCrash on external storage,
            // named by the current time in yyyy_MM_dd-HH_mm_ss form; the true flag appends if that
            // file exists.
            FileIOUtils.writeFileFromString(PathUtils.getExternalStoragePath() + "/PhoneCabinetCrash/" + time + ".txt", info.toString(), true);
            ToastUtils.showLong("程序发生异常，稍候自动启动");
            Intent intent = new Intent(this, Index_Activity.class);
            AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0, so only
            // one restart is scheduled.
            PendingIntent restartIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent); // 1秒钟后重启应用
            // All activities are finished before the process is killed, so the alarm starts
            // Index_Activity in a fresh process.
            ActivityUtils.finishAllActivities();
            android.os.Process.killProcess(android.os.Process.myPid());
        });
        // A lost network brings the app back to the home screen.
        NetworkUtils.registerNetworkStatusChangedListener(new NetworkChangeReceiver());
        sendBroadcast(new Intent("com.android.intent.hidebar"));
    }
}
