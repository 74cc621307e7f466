/*
 * Stand-in for NetEase's LDNetDiagnoService (network diagnosis), which is not served: its utility
 * class as the app calls it (minified names kept as the app's code has them).
 */
package com.netease.LDNetDiagnoService;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

public class a_2 {

    private a_2() {
    }

    /** The application's label. */
    public static String a(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            CharSequence label = context.getPackageManager().getApplicationLabel(info);
            return label != null ? label.toString() : context.getPackageName();
        } catch (Exception e) {
            return context.getPackageName();
        }
    }

    /** The application's version name. */
    public static String b(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName != null ? info.versionName : "";
        } catch (Exception e) {
            return "";
        }
    }
}
