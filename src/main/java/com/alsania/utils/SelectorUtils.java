package com.alsania.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * State list drawables built in code.
 */
public class SelectorUtils {

    /** selected (or pressed) shows selected, otherwise normal. */
    public static Drawable createSelector(Drawable selected, Drawable normal) {
        StateListDrawable d = new StateListDrawable();
        d.addState(new int[]{android.R.attr.state_selected}, selected);
        d.addState(new int[]{android.R.attr.state_pressed}, selected);
        d.addState(new int[]{}, normal);
        return d;
    }
}
