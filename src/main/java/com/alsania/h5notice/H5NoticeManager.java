/*
 * Keeps one shared static notice list and shows a notice through the H5NotificationDialog
 * singleton.
 */
package com.alsania.h5notice;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class H5NoticeManager {
    private static final List<NewsNoticeInfo> notices = new ArrayList<>();

    /**
     * Returns the static list itself, so every caller sees the same changes.
     */
    public static List<NewsNoticeInfo> getNotification() {
        return notices;
    }

    public static void removeNotice(List<NewsNoticeInfo> list, NewsNoticeInfo info) {
        if (list != null) {
            list.remove(info);
        }
    }

    public static void showH5Notice(Activity activity, NewsNoticeInfo info) {
        // Does nothing for a null or finishing activity or a null notice, so no dialog opens on a
        // closing screen.
        if (activity == null || activity.isFinishing() || info == null) {
            return;
        }
        H5NotificationDialog.getInstance().show(activity, info);
    }
}
