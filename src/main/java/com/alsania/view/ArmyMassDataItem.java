package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A row of the army's mass list: it carries its entry as tag, and a tap goes to the click listener. */
public class ArmyMassDataItem extends LinearLayout {

    public ArmyMassDataItem(Context context) {
        super(context);
    }

    public ArmyMassDataItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(Object data, OnClickListener clickListener) {
        setTag(data);
        setOnClickListener(clickListener);
    }
}
