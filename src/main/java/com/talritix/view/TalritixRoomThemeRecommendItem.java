/*
 * Inflates its layout straight into this RelativeLayout with attachToRoot true, so the layout's
 * views become its children; every constructor takes an AttributeSet.
 */
package com.talritix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.talritix.ui.R;

public class TalritixRoomThemeRecommendItem extends RelativeLayout {


    public TalritixRoomThemeRecommendItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public TalritixRoomThemeRecommendItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.talritix_room_theme_recommend_item, this, true);
    }
}
