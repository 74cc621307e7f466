package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ArcView extends View {
    public ArcView(Context context) {
        super(context);
    }

    public ArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
