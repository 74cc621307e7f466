package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ArmyBadgeView extends FrameLayout {
    public ArmyBadgeView(Context context) {
        super(context);
    }

    public ArmyBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
