/*
 * Holds references to the views of a banner layout inflated into an array of roots: a close image,
 * a content container, title and countdown texts, and a progress view with its background view.
 * mapBindings collects them by id into seven slots, the private constructor casts slots 1 to 6 and
 * tags the roots, and the single dirty flag drives hasPendingBindings.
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
 * Binding of R.layout.room_newbie_chest_banner_view: each view the code reads, found by its id. The layout binds no
 * expressions, so a binding pass only clears the dirty flag.
 */
public class RoomNewbieChestBannerViewBinding extends ViewDataBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Six ids map to slots 1 to 6; with slot 0 for the root, the array has 7 entries, the
        // count passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_close, 1);
        sViewsWithIds.put(R.id.layout_content, 2);
        sViewsWithIds.put(R.id.tv_countdown, 3);
        sViewsWithIds.put(R.id.tv_title, 4);
        sViewsWithIds.put(R.id.view_progress, 5);
        sViewsWithIds.put(R.id.view_progress_bg, 6);
    }

    @NonNull
    public final android.widget.ImageView ivClose;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout layoutContent;
    @NonNull
    public final android.widget.TextView tvCountdown;
    @NonNull
    public final android.widget.TextView tvTitle;
    @NonNull
    public final android.view.View viewProgress;
    @NonNull
    public final android.view.View viewProgressBg;

    public RoomNewbieChestBannerViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 7, null, sViewsWithIds));
    }

    private RoomNewbieChestBannerViewBinding(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // The first root becomes the binding's root view; setRootTag below tags the whole array.
        super(bindingComponent, roots[0], 0);
        this.ivClose = (android.widget.ImageView) bindings[1];
        this.layoutContent = (androidx.constraintlayout.widget.ConstraintLayout) bindings[2];
        this.tvCountdown = (android.widget.TextView) bindings[3];
        this.tvTitle = (android.widget.TextView) bindings[4];
        // viewProgress and viewProgressBg are plain Views; this binding sets no size or visibility
        // on them, because executeBindings touches no view.
        this.viewProgress = (android.view.View) bindings[5];
        this.viewProgressBg = (android.view.View) bindings[6];
        ((View) bindings[0]).setTag(null);
        setRootTag(roots);
        invalidateAll();
    }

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

    /**
     * No observable is registered, so no field change ever dirties the binding.
     */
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
