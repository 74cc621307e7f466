package com.alsania.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.dalvatia.emoji.EmojiManager;

import app.ui.adapter.EmojiPagerAdapter;

public class EmojiView extends LinearLayout {

    public interface EmojiSelectListener {
        void onEmojiSelected(String code);
    }

    public interface OnEmojiClickListener {
        void onEmojiClick(String code);
    }

    private static final int PAGE_SIZE = 24;

    private final ViewPager pager;
    private OnEmojiClickListener onEmojiClickListener;

    public EmojiView(Context context) {
        this(context, null);
    }

    public EmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnEmojiClickListener(OnEmojiClickListener listener) {
        this.onEmojiClickListener = listener;
    }

    @Override
    protected void onVisibilityChanged(android.view.View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE && pager.getAdapter() == null && !EmojiManager.emojiByCode.isEmpty()) {
            int pageCount = (EmojiManager.emojiByCode.size() + PAGE_SIZE - 1) / PAGE_SIZE;
            pager.setAdapter(new EmojiPagerAdapter(getContext(), pageCount, code -> {
                if (onEmojiClickListener != null) {
                    onEmojiClickListener.onEmojiClick(code);
                }
            }));
        }
    }
}
