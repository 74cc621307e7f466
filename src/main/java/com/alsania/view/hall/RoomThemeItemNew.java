package com.alsania.view.hall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RoomThemeItemNew extends LinearLayout {
    public RoomThemeItemNew(Context context) {
        super(context);
    }

    public RoomThemeItemNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
