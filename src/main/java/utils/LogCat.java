/*
 * Every call logs to the console and also appends a timestamped line under a lock. The file name
 * is built from the date on each call, so a new file starts when the date changes.
 */
package utils;

import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileIOUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Logs to the console and appends each line to the day's file
 * Constant.LogFilePath + util_yyyy_MM_dd_<package>.txt, the name that DeleteLogThread keeps.
 */
public class LogCat {
    private static final String TAG = "LogCat";

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        // String.valueOf turns a null message into "null", because Log rejects a null message.
        Log.e(tag, String.valueOf(msg));
        write("E", tag, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
        write("D", TAG, msg);
    }

    /**
     * synchronized keeps lines from different threads from interleaving inside the shared daily
     * file.
     */
    private static synchronized void write(String level, String tag, String msg) {
        Date now = new Date();
        // One Date feeds both the file name and the line's time, so a line written at midnight is
        // never stamped for one day and filed under the other.
        String file = Constant.LogFilePath + "util_" + new SimpleDateFormat("yyyy_MM_dd").format(now) + "_" + AppUtils.getAppPackageName() + ".txt";
        FileIOUtils.writeFileFromString(file, new SimpleDateFormat("HH:mm:ss.SSS").format(now) + " " + level + "/" + tag + ": " + msg + "\n", true);
    }
}
