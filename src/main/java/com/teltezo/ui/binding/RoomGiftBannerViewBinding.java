/*
 * Holds typed references to six id'd views of a layout inflated as several root views: a
 * ConstraintLayout container, three images and two text lines. mapBindings fills a 7-slot array
 * from all roots. The private constructor casts slots 1 to 6 into final fields, tags every root
 * with this binding and calls invalidateAll. The pass that follows only clears mDirtyFlags, so
 * images and texts are set by the code holding the binding.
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
 * Binding of R.layout.room_gift_banner_view: each view the code reads, found by its id. The layout binds no
 * expressions, so a binding pass only clears the dirty flag.
 */
public class RoomGiftBannerViewBinding extends ViewDataBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slot numbers run 1 to 6 in alphabetical id order; the constructor reads giftBannerLayout
        // from slot 1 and tvUpperText from slot 6.
        sViewsWithIds.put(R.id.gift_banner_layout, 1);
        sViewsWithIds.put(R.id.iv_avatar, 2);
        sViewsWithIds.put(R.id.iv_banner_bg, 3);
        sViewsWithIds.put(R.id.iv_recharge_banner, 4);
        sViewsWithIds.put(R.id.tv_lower_text, 5);
        sViewsWithIds.put(R.id.tv_upper_text, 6);
    }

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout giftBannerLayout;
    @NonNull
    public final android.widget.ImageView ivAvatar;
    @NonNull
    public final android.widget.ImageView ivBannerBg;
    @NonNull
    public final android.widget.ImageView ivRechargeBanner;
    @NonNull
    public final android.widget.TextView tvLowerText;
    @NonNull
    public final android.widget.TextView tvUpperText;

    public RoomGiftBannerViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // 7 is slot 0 plus the six mapped ids.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 7, null, sViewsWithIds));
    }

    private RoomGiftBannerViewBinding(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // roots[0] becomes the superclass's root view; the other roots are reached only through
        // mapBindings and setRootTag.
        super(bindingComponent, roots[0], 0);
        this.giftBannerLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.ivAvatar = (android.widget.ImageView) bindings[2];
        this.ivBannerBg = (android.widget.ImageView) bindings[3];
        this.ivRechargeBanner = (android.widget.ImageView) bindings[4];
        this.tvLowerText = (android.widget.TextView) bindings[5];
        this.tvUpperText = (android.widget.TextView) bindings[6];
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

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because, with a local field count of 0, nothing is observed, so no field
        // change requests a rebind.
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
