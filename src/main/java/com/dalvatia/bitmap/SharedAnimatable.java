/*
 * Contract for animated drawables shared across views: a sharable flag, a per-frame duration, and
 * counted adding and removing of invalidate callbacks.
 */
package com.dalvatia.bitmap;

import android.graphics.drawable.Drawable;

/**
 * Description: 同步动画Drawable的接口
 */

public interface SharedAnimatable {
    boolean isSharable();

    int getFrameDuration();

    void addCallback(Drawable.Callback callback);

    void removeCallback(Drawable.Callback callback);

}
