/*
 * Holds a movable card image until release, which clears its move listener, hides it and drops the
 * reference, so later release calls do nothing.
 */
package com.alsania.show.utils.faceunity;

import android.view.View;

import com.media.beauty.MoveImageView;

public class ExtraCardView {

    private MoveImageView cardView;

    public ExtraCardView(MoveImageView cardView) {
        this.cardView = cardView;
    }

    public void release() {
        if (cardView != null) {
            cardView.setOnMoveListener(null);
            cardView.setVisibility(View.GONE);
            cardView = null;
        }
    }
}
