/*
 * Inflates a message-settings popup layout into itself. show fills its list with two fixed entries
 * through a new MsgSettingAdapter and passes the clicked position to the caller's listener. A
 * click on the view outside the list hides it.
 */
package com.alsania.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.show.adapter.MsgSettingAdapter;

import com.talritix.ui.R;

import java.util.ArrayList;

/**消息设置弹窗*/
public class ChatNewsSettingView extends ConstraintLayout {
    private ListView listView;
    private Activity activity;
    private MsgSettingAdapter adapter;
    private ArrayList<String> messages = new ArrayList<>();
    public ChatNewsSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.room_message_set_popwindow, this, true);
    }

    public void hide() {
        // isShown also checks the ancestors, so this only hides the view when it is actually on
        // screen.
        if (isShown()) {
            setVisibility(GONE);
        }
    }

    public void show(Activity activity, OnItemSelectedListener onItemSelectedListener) {
        // A tap that the list does not consume reaches this view and hides it.
        setOnClickListener(view -> hide());
        this.activity = activity;
        // Cleared on every call, so calling show again does not repeat the two entries.
        messages.clear();
        messages.add("消息设置");
        messages.add("一键已读");
        adapter = new MsgSettingAdapter(this.activity, messages);
        listView = findViewById(R.id.popuwindow_listview);
        listView.setAdapter(adapter);
        listView.setFocusableInTouchMode(true);
        listView.setFocusable(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.notifyDataSetChanged();
                // Position 0 is the first entry and 1 the second, in the order they were added.
                onItemSelectedListener.onItemSelected(position);
            }
        });
    }

    /**列表点击*/
    public interface OnItemSelectedListener{
        void onItemSelected(int position);
    }
}
