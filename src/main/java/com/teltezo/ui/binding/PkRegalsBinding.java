/*
 * Holds typed references to the regals layout's Lottie animation and its six award item views,
 * three for each side. A data-binding subclass fills them in.
 */
package com.teltezo.ui.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.alsania.show.utils.pk.center.view.PkRegalItemView;

public abstract class PkRegalsBinding extends ViewDataBinding {

    // views
    public final com.airbnb.lottie.LottieAnimationView animationView;
    public final PkRegalItemView allyChampion;
    public final PkRegalItemView allyRunnerUp;
    public final PkRegalItemView allyThirdWinner;
    public final PkRegalItemView enemyChampion;
    public final PkRegalItemView enemyRunnerUp;
    public final PkRegalItemView enemyThirdWinner;

    /**
     * Argument order must match the subclass's casts from its bindings array. The placeholder
     * views and the middle placeholder come between the animation view and the six item views.
     */
    protected PkRegalsBinding(@Nullable Object bindingComponent, View root, int localFieldCount
        , com.airbnb.lottie.LottieAnimationView animationView, View placeholderAlly01, View placeholderAlly02
        , View placeholderAlly03, View placeholderEnemy01, View placeholderEnemy02, View placeholderEnemy03
        , View placeholderMiddle, PkRegalItemView allyChampion, PkRegalItemView allyRunnerUp
        , PkRegalItemView allyThirdWinner, PkRegalItemView enemyChampion, PkRegalItemView enemyRunnerUp
        , PkRegalItemView enemyThirdWinner) {
        // The base class keeps the root. The fields below are final and assigned once here.
        super(bindingComponent, root, localFieldCount);
        this.animationView = animationView;
        this.allyChampion = allyChampion;
        this.allyRunnerUp = allyRunnerUp;
        this.allyThirdWinner = allyThirdWinner;
        this.enemyChampion = enemyChampion;
        this.enemyRunnerUp = enemyRunnerUp;
        this.enemyThirdWinner = enemyThirdWinner;
    }

}
