package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ArmyBadgeViewSmall extends FrameLayout {
    public ArmyBadgeViewSmall(Context context) {
        super(context);
    }

    public ArmyBadgeViewSmall(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
