/*
 * Collects four animation views, three LottieAnimationView instances and one
 * PkWinnerMvpLottieView, from a layout inflated as several roots. mapBindings fills a 5-slot array
 * across all roots. The private constructor casts slots 1 to 4 into final fields, tags every root
 * and calls invalidateAll. Starting, stopping or loading the animations is left to the holder;
 * executeBindings only resets mDirtyFlags to zero.
 */
package com.teltezo.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.talritix.ui.R;

/**
 * Binding of R.layout.room_pk_result_layout: each view the code reads, found by its id. The layout binds no
 * expressions, so a binding pass only clears the dirty flag.
 */
public class PkResultBinding extends ViewDataBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The three Lottie ids take slots 1 to 3 and winner_mvp_view takes slot 4, matching the
        // indexes the constructor reads.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.countdown_animation, 1);
        sViewsWithIds.put(R.id.other_result_animation, 2);
        sViewsWithIds.put(R.id.self_result_animation, 3);
        sViewsWithIds.put(R.id.winner_mvp_view, 4);
    }

    @NonNull
    public final com.airbnb.lottie.LottieAnimationView countdownAnimation;
    @NonNull
    public final com.airbnb.lottie.LottieAnimationView otherResultAnimation;
    @NonNull
    public final com.airbnb.lottie.LottieAnimationView selfResultAnimation;
    @NonNull
    public final com.alsania.show.utils.pk.center.view.PkWinnerMvpLottieView winnerMvpView;

    public PkResultBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // 5 is slot 0 plus the four mapped ids.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 5, null, sViewsWithIds));
    }

    private PkResultBinding(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        super(bindingComponent, roots[0], 0);
        this.countdownAnimation = (com.airbnb.lottie.LottieAnimationView) bindings[1];
        this.otherResultAnimation = (com.airbnb.lottie.LottieAnimationView) bindings[2];
        this.selfResultAnimation = (com.airbnb.lottie.LottieAnimationView) bindings[3];
        // The view at winner_mvp_view must be a PkWinnerMvpLottieView, or this cast throws
        // ClassCastException.
        this.winnerMvpView = (com.alsania.show.utils.pk.center.view.PkWinnerMvpLottieView) bindings[4];
        ((View) bindings[0]).setTag(null);
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        // Schedules a pass rather than binding now. Because setVariable and onFieldChange return
        // false, this is the only path that makes hasPendingBindings true after construction.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
