/*
 * Segmented selector laid out as a horizontal row of equally weighted text views, one per title,
 * with exactly one of them styled as selected. setSegments rebuilds the row and applies a default
 * selection, and the shared click listener moves the selection, restyles the old and new segments
 * and then tells the SegmentListener. Each segment's Integer tag is its index and is how both
 * paths find it again.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsania.utils.DensityUtils;
import com.talritix.ui.R;

public class EnCustonmSegmentRegist extends LinearLayout {

    public interface SegmentListener {
        public void onSegmentSelected(int index);
    }

    private final static int BUTTON_BG_STYLE_HEAD = 0;
    private final static int BUTTON_BG_STYLE_MIDDLE = 1;
    private final static int BUTTON_BG_STYLE_TAIL = 2;

    /**
     * Index of the highlighted segment; setSegments and the click listener keep it equal to the
     * tag of the view styled as selected.
     */
    private int selectedIndex;
    private String[] titles;
    private SegmentListener listener;


    public EnCustonmSegmentRegist(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    private StateListDrawable createSegmentBackground(int style) {
        return createStateListDrawable(R.color.WhiteColor, R.color.WhiteColor);
    }

    /**
     * StateListDrawable uses the first state set that matches, so the empty set must come last as
     * the fallback; pressed, focused and selected share one drawable.
     */
    private StateListDrawable createStateListDrawable(int selectId, int normalId) {
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(selectId));
        bg.addState(new int[]{android.R.attr.state_focused}, getResources().getDrawable(selectId));
        bg.addState(new int[]{android.R.attr.state_selected}, getResources().getDrawable(selectId));
        bg.addState(new int[]{}, getResources().getDrawable(normalId));
        return bg;
    }

    public void setSegments(String[] ts, SegmentListener l, int default_selected) {
        // With fewer than two titles the call returns without touching the current segments or
        // listener.
        if (ts == null || ts.length < 2) {
            // invalid data
            return;
        }
        titles = ts;
        listener = l;
        this.removeAllViews();
        int paddingX = DensityUtils.dip2px(getContext(), 15);
        int paddingY = DensityUtils.dip2px(getContext(), 6);
        // One params object is shared by every segment; weight 1 on each splits the row's spare
        // width equally among them.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.weight = 1;

        for (int i = 0; i < titles.length; i++) {
            StateListDrawable bg;
            // Example: three titles give head, middle and tail backgrounds for indices 0, 1 and 2;
            // two titles give only head and tail.
            if (i == 0) {
                bg = createSegmentBackground(BUTTON_BG_STYLE_HEAD);
            } else if (i == titles.length - 1) {
                bg = createSegmentBackground(BUTTON_BG_STYLE_TAIL);
            } else {
                bg = createSegmentBackground(BUTTON_BG_STYLE_MIDDLE);
            }
            TextView item = new TextView(getContext());
            item.setTextColor(getResources().getColor(R.color.classify_black));
            item.setTag(i);
            item.setGravity(Gravity.CENTER);
            item.setOnClickListener(clickListener);
            item.setBackgroundDrawable(bg);
            item.setText(titles[i]);
            item.setTextSize(14);
            item.setSingleLine(true);
            // setSelected drives the state_selected entry of the background, so it is kept in step
            // with the text styling.
            item.setSelected(false);
            item.setPadding(paddingX, paddingY, paddingX, paddingY);
            item.setHeight(DensityUtils.dip2px(getContext(), 40));
            this.addView(item, i, params);
        }
        // select
        if (default_selected >= 0 && default_selected < titles.length) {
            selectedIndex = default_selected;
        } else {
            selectedIndex = 0;
        }
        TextView item = (TextView) this.findViewWithTag(selectedIndex);
        item.setSelected(true);
        item.setTextColor(-46267);
        item.setTextSize(16);
    }

    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int index = (Integer) v.getTag();
            // Re-tapping the selected segment is ignored so the listener only hears real changes.
            if (index == selectedIndex) {
                // triggered by self
                return;
            }
            TextView pre_item = (TextView) findViewWithTag(selectedIndex);
            pre_item.setSelected(false);
            pre_item.setTextColor(getResources().getColor(R.color.classify_black));
            pre_item.setTextSize(14);

            TextView item = (TextView) findViewWithTag(index);
            item.setSelected(true);
            item.setTextColor(-46267);
            item.setTextSize(16);

            // Updated before the callback so the listener sees the new selection already applied.
            selectedIndex = index;
            if (listener != null) {
                listener.onSegmentSelected(selectedIndex);
            }
        }
    };
}
