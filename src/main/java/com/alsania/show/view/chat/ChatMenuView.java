/*
 * Builds a popup panel in code: a header with a title and a close text, above a list of the
 * logged-in user's chat conversations from which one can be picked. refresh loads conversations on
 * a background thread and hands them to bind on the UI thread. bind fills items and notifies the
 * adapter. The adapter and the click handler read items, which bind changes only on the UI thread.
 * Picking a row passes its Anchor to the listener set with setOnChatItemSelectedInterface.
 */
package com.alsania.show.view.chat;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.domain.Anchor;
import com.alsania.provider.ChatProvider;
import com.alsania.show.bean.AnchorBean;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.DensityUtils;
import com.alsania.view.PopupDialog;
import com.talritix.ui.R;

import java.util.ArrayList;
import java.util.List;

public class ChatMenuView extends LinearLayout {

    public interface OnChatItemSelectedInterface {
        void onChatItemSelected(Anchor anchor);
    }

    /**
     * Passed to queryMessages, after offset 0, on every refresh.
     */
    private static final int PAGE_SIZE = 50;

    private final AudioShowActivity activity;
    private final AnchorBean anchorBean;
    private final List<Anchor> items = new ArrayList<>();
    private final ChatItemAdapter adapter = new ChatItemAdapter();
    private OnChatItemSelectedInterface onChatItemSelected;
    /**
     * The load started by the last refresh, which refresh checks so that a new load does not start
     * while this one is alive.
     */
    private Thread loadThread;

    public ChatMenuView(PopupDialog dialog, AudioShowActivity activity, AnchorBean anchorBean, View.OnClickListener closeListener) {
        super(activity);
        this.activity = activity;
        this.anchorBean = anchorBean;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        LinearLayout header = new LinearLayout(activity);
        header.setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtils.dp2px(12);
        header.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(activity);
        title.setText(R.string.chat_with_me);
        title.setTextSize(16);
        title.setTextColor(Color.BLACK);
        header.addView(title, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView close = new TextView(activity);
        close.setText(R.string.close);
        close.setTextColor(Color.GRAY);
        close.setOnClickListener(closeListener);
        header.addView(close);
        addView(header);

        ListView listView = new ListView(activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (onChatItemSelected != null) {
                // The position indexes items directly, since the list has no header rows.
                onChatItemSelected.onChatItemSelected(items.get(position));
            }
        });
        addView(listView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // The first load starts here, so the list is empty until that thread finishes and bind
        // runs.
        refresh();
    }

    public void setOnChatItemSelectedInterface(OnChatItemSelectedInterface listener) {
        this.onChatItemSelected = listener;
    }

    /** Reloads the conversations from the local chat store; the room's anchor stays first. */
    public void refresh() {
        // A refresh during a running load is dropped, not queued; the running load's result is
        // what gets shown.
        if (loadThread != null && loadThread.isAlive()) {
            return;
        }
        // The user id is read on the calling thread, before the load thread starts.
        final int uid = AppPreferences.getLoginInfo(activity).getUserId();
        loadThread = new Thread(() -> {
            List<Anchor> conversations = new ChatProvider().queryMessages(uid, 0, PAGE_SIZE);
            // bind changes items and the adapter, so it must run on the UI thread.
            activity.runOnUiThread(() -> bind(conversations));
        });
        loadThread.start();
    }

    private void bind(List<Anchor> conversations) {
        items.clear();
        Anchor roomAnchor = null;
        // With a room anchor, that anchor's conversation goes first. If there is none yet, a new
        // Anchor is built from the AnchorBean's uid, nickname and avatar.
        if (anchorBean != null) {
            for (Anchor anchor : conversations) {
                if (anchor.getUid() == anchorBean.getAnchor_uid()) {
                    roomAnchor = anchor;
                    break;
                }
            }
            if (roomAnchor == null) {
                roomAnchor = new Anchor();
                roomAnchor.setUid(anchorBean.getAnchor_uid());
                roomAnchor.setNickName(anchorBean.getAnchor_nickname());
                roomAnchor.setAvatar(anchorBean.getAnchor_avatar());
            }
            items.add(roomAnchor);
        }
        for (Anchor anchor : conversations) {
            // Comparing by reference skips only the entry taken as roomAnchor. Example:
            // conversations [uid 5, uid 7] with room anchor uid 7 give items [7, 5]. A newly built
            // entry is not in the list, so nothing is skipped then.
            if (anchor != roomAnchor) {
                items.add(anchor);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private class ChatItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Anchor getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A convertView that is a TextView is reused, and any other is replaced by a new row.
            // Padding and colour are set in both cases, so each row looks the same whichever way
            // it was made.
            TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            int padding = DensityUtils.dp2px(12);
            row.setPadding(padding, padding, padding, padding);
            row.setTextColor(Color.DKGRAY);
            Anchor anchor = getItem(position);
            // A missing nickname falls back to the uid. Example: uid 42 with 3 unread shows "42
            // (3)", and with 0 unread shows just "42".
            String name = anchor.getNickname() == null ? String.valueOf(anchor.getUid()) : anchor.getNickname();
            row.setText(anchor.getUnreadCount() > 0 ? name + "  (" + anchor.getUnreadCount() + ")" : name);
            return row;
        }
    }
}
