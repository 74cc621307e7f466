package com.alsania.utils;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

/**
 * The "more" menu of the message list, shown under its button. The default items are
 * 0 "消息设置" (message settings) and 1 "全部已读" (mark all read); the listener gets the index.
 */
public class MsgSettingManager {

    public interface OnItemSelectedListener {
        void onItemSelected(int item);
    }

    private static final String[] DEFAULT_ITEMS = {"消息设置", "全部已读"};

    /** items null shows the default items. */
    public void showMenu(String[] items, Activity activity, View anchor, final OnItemSelectedListener listener) {
        if (activity == null || anchor == null || activity.isFinishing()) {
            return;
        }
        String[] labels = items != null ? items : DEFAULT_ITEMS;
        PopupMenu popup = new PopupMenu(activity, anchor);
        for (int i = 0; i < labels.length; i++) {
            popup.getMenu().add(Menu.NONE, i, i, labels[i]);
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (listener != null) {
                    listener.onItemSelected(item.getItemId());
                }
                return true;
            }
        });
        popup.show();
    }
}
