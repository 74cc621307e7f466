package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ArmyMassDataItem extends LinearLayout {
    public ArmyMassDataItem(Context context) {
        super(context);
    }

    public ArmyMassDataItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
