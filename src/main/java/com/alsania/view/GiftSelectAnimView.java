/*
 * startAnimation stops any running animation and creates a single ImageView child the first time.
 * It places that view over the given item by turning window coordinates into offsets within this
 * frame, loads the gift icon into it, then plays a scale-up and fade-out. When the animation ends
 * the icon is hidden. stopAnimation hides it at once; release also removes it, so the next start
 * creates it again.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alsania.manager.ImageLoader2;

/**
 * Overlay of the gift dialog: when a gift is picked, its icon is drawn over the picked item and
 * grows and fades out there.
 */
public class GiftSelectAnimView extends FrameLayout {
    /**
     * Length of the combined scale and fade, in ms.
     */
    private static final long DURATION = 600;

    private ImageView iconView;

    public GiftSelectAnimView(Context context) {
        super(context);
    }

    public GiftSelectAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The icon view is reused across calls, so each start first clears the previous animation.
     */
    public void startAnimation(View item, String icon, int giftTplId) {
        stopAnimation();
        // A null item gives no place to draw, so nothing is shown.
        if (item == null) {
            return;
        }
        if (iconView == null) {
            iconView = new ImageView(getContext());
            iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            addView(iconView);
        }
        int[] itemLocation = new int[2];
        int[] ownLocation = new int[2];
        item.getLocationInWindow(itemLocation);
        getLocationInWindow(ownLocation);
        LayoutParams lp = new LayoutParams(item.getWidth(), item.getHeight());
        // The margins are the item's offset from this frame. An item at window x 300 in a frame at
        // x 20 gives a left margin of 280. Both views must already be laid out in the same window.
        lp.leftMargin = itemLocation[0] - ownLocation[0];
        lp.topMargin = itemLocation[1] - ownLocation[1];
        iconView.setLayoutParams(lp);
        // The gift template id is kept as the icon view's tag.
        iconView.setTag(giftTplId);
        ImageLoader2.displayImage(icon, iconView);
        iconView.setVisibility(View.VISIBLE);

        // Passing true makes both animations share the set's interpolator.
        AnimationSet set = new AnimationSet(true);
        // Scales from 100% to 140% about the view's centre (pivot 0.5 of its own size), so the
        // icon grows evenly in place.
        set.addAnimation(new ScaleAnimation(1f, 1.4f, 1f, 1.4f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        set.addAnimation(new AlphaAnimation(1f, 0f));
        set.setDuration(DURATION);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The null check covers release having cleared iconView before the end callback
                // runs.
                if (iconView != null) {
                    iconView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        iconView.startAnimation(set);
    }

    public void stopAnimation() {
        if (iconView != null) {
            iconView.clearAnimation();
            iconView.setVisibility(View.GONE);
        }
    }

    public void release() {
        stopAnimation();
        if (iconView != null) {
            removeView(iconView);
            iconView = null;
        }
    }
}
