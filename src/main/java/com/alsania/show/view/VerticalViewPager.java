/*
 * Pages vertically while reusing a horizontal ViewPager. The page transformer cancels each page's
 * horizontal offset and moves the page by its height instead. Touch coordinates are swapped and
 * rescaled, so a vertical swipe looks like a horizontal one to the superclass. A page-change
 * listener keeps scrollState up to date for isScrolling, and setNoScroll turns off all touch
 * paging.
 */
package com.alsania.show.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class VerticalViewPager extends ViewPager {
    private boolean noScroll;
    private int scrollState = SCROLL_STATE_IDLE;

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setPageTransformer(false, null);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
            }
        });
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    public boolean isScrolling() {
        return scrollState != SCROLL_STATE_IDLE;
    }

    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        super.setPageTransformer(reverseDrawingOrder, (page, position) -> {
            // Position is the page's offset in pages. The X translation undoes ViewPager's own
            // horizontal placement, and the Y translation puts the page that many heights below.
            // Example: position 1 on a 1080x1920 page gives X -1080 and Y 1920.
            page.setTranslationX(page.getWidth() * -position);
            page.setTranslationY(position * page.getHeight());
            if (transformer != null) {
                transformer.transformPage(page, position);
            }
        });
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // Example in a 1080x1920 view: a touch at (1080, 0) maps to (0, 1920), and one at (540,
        // 960) stays at (540, 960).
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A zero width or height would make swapXY divide by zero, so touches are refused until
        // the view has been laid out.
        if (noScroll || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Swapping a second time restores the original coordinates, so a child that gets the event
        // next sees where the finger really is.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (noScroll || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        // Unlike in onInterceptTouchEvent, the event is left in swapped coordinates after this
        // call.
        return super.onTouchEvent(swapXY(ev));
    }
}
