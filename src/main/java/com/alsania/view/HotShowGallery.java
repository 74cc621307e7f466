/*
 * Behaves as a plain Gallery. Fling velocities and scroll distances are written to the debug log
 * under the "HotShowGallery" tag before the default handling runs.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.alsania.utils.LogUtil;

public class HotShowGallery extends Gallery {

    public HotShowGallery(Context context) {
        super(context);
    }

    public HotShowGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HotShowGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        LogUtil.debug("HotShowGallery", "velocityX = " + velocityX
                + "  velocityY = " + velocityY);
        // The result of the default fling handling is returned unchanged.
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        LogUtil.debug("HotShowGallery", "distanceX = " + distanceX
                + "   distanceY = " + distanceY);
        // Logging only; the default scroll handling and its result are unchanged.
        return super.onScroll(e1, e2, distanceX, distanceY);
    }
}
