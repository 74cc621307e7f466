/*
 * Shows a set of card functions as a grid of five columns, each cell an icon with a label below it
 * and each row a fixed height. setFunctions copies and sorts the given entries, hides the view
 * when there are none, and rebuilds one child per entry. Each child carries its entry as its tag
 * and shares one click listener. onMeasure works out a column width and stores it in a field that
 * onLayout then reads to place children by index, so measuring must come before layout.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alsania.utils.CollectionUtils;
import com.alsania.utils.DensityUtils;
import com.talritix.ui.R;

import java.util.ArrayList;
import java.util.Collections;

public class CardFunctionsView extends FrameLayout {

    private ArrayList<CardFunction> functions = new ArrayList<>();
    private OnClickListener itemClickListener;
    /**
     * Row height of 83dp for every cell, converted to pixels once when the class loads.
     */
    private static final int itemHeight = DensityUtils.dpToPx(83.0f);
    /**
     * Column width worked out in onMeasure and read in onLayout.
     */
    private int itemWidth;

    public CardFunctionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The click listener is read here, so a listener set after setFunctions does not reach items
     * that already exist.
     */
    private void rebuildItems() {
        removeAllViews();
        for (int i = 0; i < functions.size(); i++) {
            View itemView = createItemView(functions.get(i));
            // The tag holds the CardFunction, so the one shared click listener can tell which
            // entry was clicked by calling getTag on the clicked view.
            itemView.setTag(functions.get(i));
            itemView.setOnClickListener(itemClickListener);
            itemView.setId(generateViewId());
            addView(itemView, ViewGroup.LayoutParams.WRAP_CONTENT, itemHeight);
        }
    }

    /**
     * A wrapper FrameLayout fills the cell and centres a TextView whose top compound drawable is
     * the icon, with 8dp between the icon and the 13dp label.
     */
    private View createItemView(CardFunction item) {
        FrameLayout frameLayout = new FrameLayout(getContext());
        TextView textView = new TextView(getContext());
        Drawable drawable = getResources().getDrawable(item.iconResId);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        textView.setCompoundDrawablePadding(DensityUtils.dpToPx(8));
        textView.setText(item.label);
        textView.setTextColor(getResources().getColor(R.color.color_light_black));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        frameLayout.addView(textView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return frameLayout;
    }

    public void setFunctions(ArrayList<CardFunction> functions) {
        this.functions.clear();
        if (functions != null) {
            this.functions.addAll(functions);
            // 按枚举声明顺序排序
            Collections.sort(this.functions, (o1, o2) -> o1.ordinal() - o2.ordinal());
        }
        // A null or empty list leaves no entries, so the view is set to GONE.
        setVisibility(CollectionUtils.isEmpty(this.functions) ? View.GONE : View.VISIBLE);
        rebuildItems();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int count = getChildCount();
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            // Index 7 gives column 7 % 5 = 2 and row 7 / 5 = 1, so the cell starts two column
            // widths and one row height inside the padding.
            int childLeft = paddingLeft + itemWidth * (i % 5);
            int childTop = paddingTop + itemHeight * (i / 5);
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int totalCount = functions.size();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);
        itemWidth = 0;
        // With a bounded width, five equal columns share the space after padding: a width of 1080
        // with 30 padding on each side gives 1020 / 5 = 204 per column. Without a bound, the first
        // child's natural width is used, and with no children the width stays 0.
        if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.EXACTLY) {
            itemWidth = (size - getPaddingLeft() - getPaddingRight()) / 5;
        } else if (getChildCount() > 0) {
            getChildAt(0).measure(MeasureSpec.UNSPECIFIED, MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            itemWidth = getChildAt(0).getMeasuredWidth();
        }

        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
        }
        // Rounds the row count up: 7 entries give (7 + 4) / 5 = 2 rows.
        int count = (totalCount + 5 - 1) / 5;
        // The width always covers five columns, even when there are fewer entries.
        setMeasuredDimension(getPaddingLeft() + getPaddingRight() + itemWidth * 5,
                getPaddingTop() + getPaddingBottom() + itemHeight * count);
    }

    public void setOnItemClickListener(OnClickListener onClickListener) {
        this.itemClickListener = onClickListener;
    }

    /**
     * The declaration order of these constants sets the display order, because setFunctions sorts
     * by ordinal.
     */
    public enum CardFunction {
        MEDAL("勋章", R.drawable.user_card_medal),
        CLOTH("时装", R.drawable.user_card_cloth),
        VEHICLE("座驾", R.drawable.user_card_car),
        ALBUM("靓照", R.drawable.user_card_photo),
        PETS("宠物", R.drawable.user_card_pets),
        ARMY("军团", R.drawable.user_card_army),
        BUBBLE("公聊气泡", R.drawable.user_card_public_bubble);

        private String label;
        private int iconResId;

        CardFunction(String label, int iconResId) {
            this.label = label;
            this.iconResId = iconResId;
        }
    }
}
