/*
 * Reports popup window view, click and exit events to EventTracker through one builder with a
 * shared category and event type. The page name tells whether a live room screen is running.
 */
package com.alsania.show.utils.popupstats;

import android.text.TextUtils;

import com.alsania.utils.Utils;

import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

public class PopupStats {
    /**
     * A value of -1 for roomId, type or gameCode, or an empty tabId or url, means that field is
     * left out. uid is always sent.
     */
    private static void report(EventAction action,
                                       int uid,
                                       int roomId,
                                       int type,
                                       int gameCode,
                                       String tabId,
                                       String url) {
        EventBuilder builder = EventBuilder.create();
        builder.setCategory("Window");
        builder.setEventType("PageView");
        builder.setAction(action);
        builder.setPage(Utils.isActivityRunning("com.alsania.ui.show.PullStreamActivity") ||
                        Utils.isActivityRunning("com.alsania.ui.show.PushStreamActivity") ?
                        "RoomPopupDialog" : "PopupDialog");
        builder.put("uid", uid);

        if (roomId != -1) {
            builder.put("roomid", roomId);
        }
        if (type != -1) {
            builder.put("type", type);
        }
        // url is sent only without a gameCode. Example: reportClick with gameCode 7 and a url
        // sends gameCode 7 and drops the url.
        if (gameCode != -1) {
            builder.put("gameCode", gameCode);
        } else {
            if (!TextUtils.isEmpty(url)) {
                builder.put("url", url);
            }
        }

        if (!TextUtils.isEmpty(tabId)) {
            builder.put("tabid", tabId);
        }
        EventTracker.getInstance().track(builder.build());
    }

    public static void reportView(int uid,
                                        int roomId) {
        // A view sends uid and, unless roomId is -1, roomid.
        report(EventAction.View, uid, roomId, -1, -1, null, null);
    }
    public static void reportClick(int uid,
                                          int roomId,
                                          int gameCode,
                                          String tabId,
                                          String url) {
        report(EventAction.Click, uid, roomId, -1, gameCode, tabId, url);
    }

    public static void reportExit(int uid,
                                          int roomId,
                                          int type) {
        // An exit adds type but never gameCode, tabid or url.
        report(EventAction.Exit, uid, roomId, type, -1, null, null);
    }
}
