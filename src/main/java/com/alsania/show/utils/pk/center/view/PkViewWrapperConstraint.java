/*
 * Wraps one view so that its horizontal weight in a ConstraintLayout can be set with a single
 * call. setWeight logs the value and writes it only when the view's layout params are
 * ConstraintLayout params; otherwise nothing changes.
 */
package com.alsania.show.utils.pk.center.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alsania.utils.LogUtil;

public class PkViewWrapperConstraint {
    private View mView;

    public PkViewWrapperConstraint(View view) {
        mView = view;
    }


    public void setWeight(float weight) {
        LogUtil.info("pkAnimator", "setWeight is " + weight);
        ViewGroup.LayoutParams layoutParams = mView.getLayoutParams();
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ((ConstraintLayout.LayoutParams) layoutParams).horizontalWeight = weight;
        }
    }
}
