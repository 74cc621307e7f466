package com.alsania.view.loadRefreshRecyclerView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RefreshRecyclerView extends FrameLayout {
    public RefreshRecyclerView(Context context) {
        super(context);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
