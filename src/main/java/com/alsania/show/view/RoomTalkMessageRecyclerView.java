/*
 * Plain RecyclerView subclass whose one- and two-argument constructors chain to the three-argument
 * one, passing null attributes and a 0 default style.
 */
package com.alsania.show.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class RoomTalkMessageRecyclerView extends RecyclerView {

    public RoomTalkMessageRecyclerView(Context context) {
        this(context, null);
    }

    public RoomTalkMessageRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomTalkMessageRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
