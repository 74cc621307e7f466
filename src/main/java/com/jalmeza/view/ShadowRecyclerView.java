/*
 * A RecyclerView whose left and bottom fading edges are always drawn at zero strength, removing
 * those shadows. The right and top edges keep RecyclerView's default strength.
 */
package com.jalmeza.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class ShadowRecyclerView extends RecyclerView {
    public ShadowRecyclerView(Context context) {
        this(context, null);
    }

    public ShadowRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected float getLeftFadingEdgeStrength() {
        // Zero strength turns off the left fade whatever the scroll position.
        return 0;
    }

    @Override
    protected float getRightFadingEdgeStrength() {
        return super.getRightFadingEdgeStrength();
    }

    @Override
    protected float getTopFadingEdgeStrength() {
        return super.getTopFadingEdgeStrength();
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        return 0;
    }
}
