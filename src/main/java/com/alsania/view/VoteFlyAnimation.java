package com.alsania.view;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Moves a view along a curve from (fromX, fromY) to (toX, toY): a quadratic Bezier whose control
 * point lies at the middle of the path, moved sideways by curveOffset pixels.
 */
public class VoteFlyAnimation extends Animation {
    private final float fromX, toX, fromY, toY, controlX, controlY;

    public VoteFlyAnimation(long duration, float fromX, float toX, float fromY, float toY, float curveOffset) {
        this.fromX = fromX;
        this.toX = toX;
        this.fromY = fromY;
        this.toY = toY;
        this.controlX = (fromX + toX) / 2 + curveOffset;
        this.controlY = (fromY + toY) / 2;
        setDuration(duration);
    }

    @Override
    protected void applyTransformation(float t, Transformation transformation) {
        float u = 1 - t;
        float x = u * u * fromX + 2 * u * t * controlX + t * t * toX;
        float y = u * u * fromY + 2 * u * t * controlY + t * t * toY;
        transformation.getMatrix().setTranslate(x, y);
    }
}
