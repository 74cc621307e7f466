package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;

/** The army badge of the audience list. */
public class NewArmyBadgeView extends ArmyBadgeView {

    public NewArmyBadgeView(Context context) {
        super(context);
    }

    public NewArmyBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
