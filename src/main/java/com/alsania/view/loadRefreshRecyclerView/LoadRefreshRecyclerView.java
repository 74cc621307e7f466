package com.alsania.view.loadRefreshRecyclerView;

import android.content.Context;
import android.util.AttributeSet;

public class LoadRefreshRecyclerView extends RefreshRecyclerView {
    public LoadRefreshRecyclerView(Context context) {
        super(context);
    }

    public LoadRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
