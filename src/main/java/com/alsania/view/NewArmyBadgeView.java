package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NewArmyBadgeView extends FrameLayout {
    public NewArmyBadgeView(Context context) {
        super(context);
    }

    public NewArmyBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
