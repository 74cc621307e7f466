/*
 * A horizontal list of quick-reply phrases with a close button and a more button, reporting
 * choices to one EventSink. It stays hidden until setData brings a non-empty list. A tapped item's
 * text goes to onStringEvent, the more button calls onStart, and close hides the view and sends a
 * report. Taps are dropped while no listener is set.
 */
package com.alsania.show.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.teltezo.ui.binding.QuickChatViewBinding;
import com.alsania.show.bean.QuickChatBean;
import com.alsania.utils.DrawableUtils;
import com.talritix.ui.R;

import app.report.sale.ChatPageReport;
import app.ui.adapter.QuickChatAdapter;
import app.live.room.model.EventSink;

import java.util.ArrayList;

// 快捷语列表
public class QuickChatView extends LinearLayout {
    private QuickChatViewBinding binding;

    private BaseQuickAdapter adapter;
    private ArrayList<QuickChatBean> items = new ArrayList<>();
    private EventSink listener;

    public QuickChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.quick_chat_view, this, true);
        setupViews();
    }

    private void setupList() {
        adapter = new QuickChatAdapter(R.layout.quick_chat_item, items);
        // position indexes items, the list handed to the adapter, so the two must stay in step;
        // setData changes the list only just before notifying.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            if (listener != null) {
                listener.onStringEvent(items.get(position).getText(), null);
            }
        });
        binding.rvQuickChat.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        binding.rvQuickChat.setAdapter(adapter);
    }

    private void setupViews() {
        // Using half the layout height as the radius gives round ends. This needs a fixed height
        // in the layout, because the match-parent and wrap-content constants are negative.
        binding.ivClose.setBackground(
                DrawableUtils.createRoundedDrawable(Color.WHITE,
                        binding.ivClose.getLayoutParams().height / 2));
        binding.ivClose.setOnClickListener(view -> {
            setVisibility(View.GONE);
            ChatPageReport.reportQuickChatHide();
        });
        binding.llMore.setBackground(
                DrawableUtils.createRoundedDrawable(Color.WHITE,
                        binding.llMore.getLayoutParams().height / 2));
        binding.llMore.setOnClickListener(view -> {
            if (listener != null) listener.onStart();
        });
        setupList();
        setVisibility(View.GONE);
    }

    /**
     * Always notifies, even on empty input, so old rows are cleared. The more button's visibility
     * changes only when there are items; with an empty list the whole view is hidden anyway.
     */
    public void setData(ArrayList<QuickChatBean> items, boolean hasMore) {
        this.items.clear();
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
            setVisibility(View.VISIBLE);
            binding.llMore.setVisibility(hasMore ? View.VISIBLE : View.GONE);
        } else {
            setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    public void setListener(EventSink listener) {
        this.listener = listener;
    }
}
