/*
 * Scans the ActivityManager's running services for one whose class name equals the given class's
 * name and whose package is this app's. A missing manager, a null class or a null list answers
 * false.
 */
package com.alsania.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.alsania.ui.ShowSelfApp;

import java.util.List;

/**
 * Whether one of the app's services is running.
 */
public class ServiceUtils {

    public static boolean isServiceRunning(Class<?> serviceClass) {
        Context context = ShowSelfApp.getInstance().getApplicationContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || serviceClass == null) {
            return false;
        }
        // Integer.MAX_VALUE asks for the whole list rather than a capped number of entries.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service != null && serviceClass.getName().equals(info.service.getClassName())
                    && context.getPackageName().equals(info.service.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
