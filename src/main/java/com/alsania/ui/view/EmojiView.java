package com.alsania.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.dalvatia.emoji.EmojiManager;
import com.dalvatia.emoji.model.EmojiInfo;

import java.util.Map;

import app.ui.adapter.EmojiPagerAdapter;

/**
 * The emoji panel under a chat input: pages of 24 emojis (EmojiPagerAdapter). A tap on an emoji
 * reports its code to the OnEmojiClickListener. The pages are built each time the panel is shown,
 * so emojis loaded since then appear.
 */
public class EmojiView extends LinearLayout {

    public interface OnEmojiClickListener {
        void onEmojiClick(String emoji);
    }

    public interface EmojiSelectListener {
        void onEmojiSelected(String code);
    }

    private final ViewPager pager;
    private OnEmojiClickListener onEmojiClickListener;

    public EmojiView(Context context) {
        this(context, null);
    }

    public EmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnEmojiClickListener(OnEmojiClickListener listener) {
        this.onEmojiClickListener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            // the grid reads each emoji's code and picture (the one url EmojiInfo keeps) from its map
            com.alsania.ui.emoji.EmojiManager.emojiMap.clear();
            for (Map.Entry<String, EmojiInfo> entry : EmojiManager.emojiByCode.entrySet()) {
                com.alsania.ui.emoji.EmojiManager.emojiMap.put(entry.getKey(), entry.getValue().getUrl());
            }
            int count = com.alsania.ui.emoji.EmojiManager.emojiMap.size();
            int pageCount = Math.max(1, (count + 23) / 24);
            pager.setAdapter(new EmojiPagerAdapter(getContext(), pageCount, new EmojiSelectListener() {
                @Override
                public void onEmojiSelected(String code) {
                    if (onEmojiClickListener != null) {
                        onEmojiClickListener.onEmojiClick(code);
                    }
                }
            }));
        }
    }
}
