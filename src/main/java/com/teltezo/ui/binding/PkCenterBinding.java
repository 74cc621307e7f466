/*
 * Holds typed references to the PK center layout's views, which a data-binding subclass fills in.
 * Callers reach the progress bar, the fatal-moment, regals and result views, the two score
 * animations, and the other anchor's info row and nickname through these final fields.
 */
package com.teltezo.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.alsania.show.utils.pk.center.view.PkFatalMomentView;
import com.alsania.show.utils.pk.center.view.PkProgressBarView;
import com.alsania.show.utils.pk.center.view.PkRegalsView;
import com.alsania.show.utils.pk.center.view.PkResultView;
import com.alsania.show.view.PKScoreAnimationView;

/**
 * Abstract so that the binding subclass supplies the views found during inflation.
 */
public abstract class PkCenterBinding extends ViewDataBinding {

    // views
    public final PkFatalMomentView fatalMomentView;
    public final android.widget.LinearLayout otherAnchorInfo;
    public final PkProgressBarView progressView;
    public final PkRegalsView regalsView;
    public final PkResultView resultView;
    public final PKScoreAnimationView leftScoreAnimation;
    public final PKScoreAnimationView rightScoreAnimation;
    public final TextView otherAnchorNickname;

    /**
     * Parameter order must match the casts the subclass makes from its bindings array.
     * localFieldCount is the number of observed fields, which the subclass passes as 0.
     */
    protected PkCenterBinding(@Nullable Object bindingComponent, View root, int localFieldCount
        , PkFatalMomentView fatalMomentView, LinearLayout otherAnchorInfo, PkProgressBarView progressView
        , PkRegalsView regalsView, PkResultView resultView, PKScoreAnimationView leftScoreAnimation
        , PKScoreAnimationView rightScoreAnimation
        , TextView otherAnchorJumpIcon, TextView otherAnchorNickname, View vAnimHeightLocator, View vProgressBarLocator
        , View vVideoAreaLocator) {
        // The base class keeps the root and the binding component. The fields below are set once
        // and never reassigned.
        super(bindingComponent, root, localFieldCount);
        this.fatalMomentView = fatalMomentView;
        this.otherAnchorInfo = otherAnchorInfo;
        this.progressView = progressView;
        this.regalsView = regalsView;
        this.resultView = resultView;
        this.leftScoreAnimation = leftScoreAnimation;
        this.rightScoreAnimation = rightScoreAnimation;
        this.otherAnchorNickname = otherAnchorNickname;
    }

}
