/*
 * Resolves update download paths against Context.getFilesDir(), so no external storage is needed;
 * nothing is created here.
 */
package utils;

import android.content.Context;

import java.io.File;

public class AppUpdateUtils {
    /**
     * The file that the update APK named fileName downloads into, in the app's files folder.
     */
    public static File getDownAppFile(Context context, String fileName) {
        return new File(context.getFilesDir(), fileName);
    }
}
