/*
 * A vertical list of rows of quick-chat tags, built by splitting a flat string list with the
 * adapter's row rule. A tapped tag's text is sent to the EventSink through onBooleanEvent with
 * true, and nothing is sent while no listener is set.
 */
package com.alsania.show.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talritix.ui.R;

import app.ui.adapter.TagRowAdapter;
import app.live.room.model.EventSink;

import java.util.ArrayList;

public class RoomInputQuickChatMoreView extends RecyclerView {
    private ArrayList<ArrayList<String>> items = new ArrayList<>();
    private TagRowAdapter adapter;
    private EventSink listener;

    public RoomInputQuickChatMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRecycler();
    }

    private void initRecycler() {
        //设置RecycleView的左右边距
        setPadding(TagRowAdapter.tagLeftMargin, 0, TagRowAdapter.tagLeftMargin, 0);
        adapter = new TagRowAdapter(R.layout.room_input_quick_chat_more_item, items);
        adapter.setItemClickListener(view -> {
            if (listener != null) {
                // Each tag view carries its text as its view tag; the cast expects a String to be
                // stored there.
                listener.onBooleanEvent((String) view.getTag(), true);
            }
        });
        setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false));
        setAdapter(adapter);
    }

    /**
     * Null or empty input leaves no rows. The list is refilled in place and the adapter is
     * notified either way.
     */
    public void setItems(ArrayList<String> data) {
        items.clear();
        if (data != null && data.size() > 0) {
            // 按规则把一维数组转换成二维
            this.items.addAll(adapter.splitIntoRows(data));
        }
        adapter.notifyDataSetChanged();
    }

    public void setListener(EventSink listener) {
        this.listener = listener;
    }
}
