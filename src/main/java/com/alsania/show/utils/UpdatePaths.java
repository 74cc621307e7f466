/*
 * Fixed locations for an update package inside the app cache directory. ensureUpdateDir creates
 * the update folder when it is missing and points updateFile at the package path.
 */
package com.alsania.show.utils;

import com.alsania.ui.ShowSelfApp;

import java.io.File;

public class UpdatePaths {
    public static String updateDir = ShowSelfApp.getInstance()
            .getCacheDir()
            .getAbsolutePath() + File.separator + "update";
    public static String apkPath = updateDir + File.separator + "teltezo.apk";
    public static File updateFile = null;

    public static void ensureUpdateDir() {
        File file = new File(updateDir);
        if (!file.exists()){
            file.mkdir();
        }
        updateFile = new File(apkPath);
    }
}
