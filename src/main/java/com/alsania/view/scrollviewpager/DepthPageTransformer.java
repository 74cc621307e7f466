/*
 * Pages at or left of centre are drawn unchanged and pages more than one width away are hidden. A
 * page to the right is held in place, faded and scaled down.
 */
package com.alsania.view.scrollviewpager;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** Pages leaving to the right fade and shrink behind the page coming in. */
public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        int width = page.getWidth();
        if (position < -1 || position > 1) {
            page.setAlpha(0f);
        } else if (position <= 0) {
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            page.setAlpha(1 - position);
            // Cancels the page's slide so it stays put; at position 0.5 it has half alpha and
            // scale 0.75 + 0.25 × 0.5 = 0.875.
            page.setTranslationX(width * -position);
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
