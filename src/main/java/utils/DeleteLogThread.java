/*
 * Trims the log folder so that only the daily log files for today and the previous 29 days remain.
 * Each kept file is first copied into the temp folder. The whole log folder is then emptied, and
 * the copies are moved back. Every other file in the log folder is deleted, including older logs.
 * This runs on its own thread, and any exception is printed and swallowed.
 */
package utils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DeleteLogThread extends Thread {// 删除log文件

    public void run() {
        super.run();

        try {
            List<String> filelist = new ArrayList<>();
            // Gives names such as util_yyyy_MM_dd_<package>.txt, so a file only matches when its
            // date and package name are exact.
            String dateNowPattern = "yyyy_MM_dd";
            SimpleDateFormat sdf = new SimpleDateFormat(dateNowPattern);
            Calendar now = Calendar.getInstance();

            // i runs from 1 to 29: i = 1 checks yesterday's file and i = 29 checks the file from
            // 29 days back, so 30 days survive once today is added.
            for (int i = 1; i < 30; i++) {
                Calendar latest = Calendar.getInstance();
                latest.add(Calendar.DATE, -i);
                String LogPre = "util_" + sdf.format(latest.getTime()) + "_" + AppUtils.getAppPackageName() + ".txt";
                if (FileUtils.isFileExists(Constant.LogFilePath + LogPre)) {
                    // Kept files are copied out first because deleteAllInDir wipes the whole log
                    // folder; a failed copy stops the clean-up.
                    FileUtils.createOrExistsFile(Constant.TempLogFilePath + LogPre);
                    if (!FileUtils.copy(Constant.LogFilePath + LogPre, Constant.TempLogFilePath + LogPre)) {
                        return; // nothing is wiped while a kept log has no copy
                    }
                    filelist.add(LogPre);
                }
            }

            String LogNow = "util_" + sdf.format(now.getTime()) + "_" + AppUtils.getAppPackageName() + ".txt";
            if (FileUtils.isFileExists(Constant.LogFilePath + LogNow)) {
                FileUtils.createOrExistsFile(Constant.TempLogFilePath + LogNow);
                if (!FileUtils.copy(Constant.LogFilePath + LogNow, Constant.TempLogFilePath + LogNow)) {
                    return;
                }
                filelist.add(LogNow);
            }

            // Removes everything in the folder, not only the dated logs, so only the entries in
            // filelist come back.
            FileUtils.deleteAllInDir(Constant.LogFilePath);

            // createOrExistsFile makes sure the destination path and its parent folder exist
            // before each temp copy is moved back.
            for (String f : filelist) {
                FileUtils.createOrExistsFile(Constant.LogFilePath + f);
                FileUtils.move(Constant.TempLogFilePath + f, Constant.LogFilePath + f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
