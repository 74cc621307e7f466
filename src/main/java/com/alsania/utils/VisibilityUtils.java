/*
 * Maps false to GONE, so a hidden view takes no layout space.
 */
package com.alsania.utils;

import android.view.View;

public class VisibilityUtils {
    public static int toVisibility(boolean visible){
        return visible ? View.VISIBLE : View.GONE;
    }
}
