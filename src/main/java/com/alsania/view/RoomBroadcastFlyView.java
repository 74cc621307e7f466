package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RoomBroadcastFlyView extends FrameLayout {
    public RoomBroadcastFlyView(Context context) {
        super(context);
    }

    public RoomBroadcastFlyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
