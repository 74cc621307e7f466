/*
 * Holds a Lottie animation view, an icon and a timer text from a layout inflated into an array of
 * roots. mapBindings sorts the views into four slots by id. The private constructor casts slots 1
 * to 3, clears the tag of slot 0, tags the roots and marks the binding dirty so one rebind is
 * scheduled.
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
 * Binding of R.layout.room_newbie_timer_layout: each view the code reads, found by its id. The layout binds no
 * expressions, so a binding pass only clears the dirty flag.
 */
public class RoomNewbieTimerLayoutBinding extends ViewDataBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // chest_lottie_view is slot 1, icon_view slot 2 and timer_text slot 3; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.chest_lottie_view, 1);
        sViewsWithIds.put(R.id.icon_view, 2);
        sViewsWithIds.put(R.id.timer_text, 3);
    }

    @NonNull
    public final com.airbnb.lottie.LottieAnimationView chestLottieView;
    @NonNull
    public final android.widget.ImageView iconView;
    @NonNull
    public final android.widget.TextView timerText;

    public RoomNewbieTimerLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 4, null, sViewsWithIds));
    }

    private RoomNewbieTimerLayoutBinding(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        super(bindingComponent, roots[0], 0);
        this.chestLottieView = (com.airbnb.lottie.LottieAnimationView) bindings[1];
        this.iconView = (android.widget.ImageView) bindings[2];
        // timerText is only stored here; this binding never writes its text, since executeBindings
        // sets no view.
        this.timerText = (android.widget.TextView) bindings[3];
        ((View) bindings[0]).setTag(null);
        setRootTag(roots);
        invalidateAll();
    }

    /**
     * Holds the lock only for the write and calls requestRebind after releasing it.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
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

    /**
     * Resets every dirty bit at once; with only one bit in use, 0 means no pending work.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
