/*
 * A GridView that neither intercepts nor consumes touches in a top band as tall as the gift tab
 * dimension, so those touches are left to other views.
 */
package com.alsania.show.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

import com.alsania.ui.ShowSelfApp;
import com.talritix.ui.R;

//房间礼物列表
public class RoomGiftGridView extends GridView{
    /**
     * Read once from the application's resources when the class loads, so the application instance
     * must exist by then.
     */
    private static final int tabHeight;
    static {
        ShowSelfApp instance = ShowSelfApp.getInstance();
        tabHeight = (int) instance.getResources().getDimension(R.dimen.room_gift_tab_height);
    }

    public RoomGiftGridView(Context context) {
        super(context);
    }

    public RoomGiftGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //如果手指触摸到的区域在这个范围内，那么gridView就不会响应触摸事件
        if (ev.getY() <= tabHeight) {
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves the event unconsumed, so the grid neither scrolls nor clicks from
        // touches in this band.
        if (ev.getY() <= tabHeight) {
            return false;
        } else {
            return super.onTouchEvent(ev);
        }
    }
}
