/*
 * Wraps the space-center content layout of several top-level views and keeps three image views and
 * three text views as final fields for callers to fill. The constructor maps every root, adopts
 * the first as the binding's root and tags each one. A single dirty bit is then set and later
 * cleared by the scheduled pass, which sets no view.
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
 * Binding of R.layout.space_center_content_view: each view the code reads, found by its id. The layout binds no
 * expressions, so a binding pass only clears the dirty flag.
 */
public class SpaceCenterContentBinding extends ViewDataBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Six ids in slots 1 to 6. The private constructor reads the same indexes, so reordering
        // here without changing the casts mismatches the fields.
        sViewsWithIds.put(R.id.iv_gift, 1);
        sViewsWithIds.put(R.id.iv_icon, 2);
        sViewsWithIds.put(R.id.iv_image, 3);
        sViewsWithIds.put(R.id.tv_count, 4);
        sViewsWithIds.put(R.id.tv_count_down, 5);
        sViewsWithIds.put(R.id.tv_send, 6);
    }

    @NonNull
    public final android.widget.ImageView ivGift;
    @NonNull
    public final android.widget.ImageView ivIcon;
    @NonNull
    public final android.widget.ImageView ivImage;
    @NonNull
    public final android.widget.TextView tvCount;
    @NonNull
    public final android.widget.TextView tvCountDown;
    @NonNull
    public final android.widget.TextView tvSend;

    public SpaceCenterContentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // 7 slots: root slot 0 plus six ids.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 7, null, sViewsWithIds));
    }

    private SpaceCenterContentBinding(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // The first top-level view is the one this binding reports as its root.
        super(bindingComponent, roots[0], 0);
        this.ivGift = (android.widget.ImageView) bindings[1];
        this.ivIcon = (android.widget.ImageView) bindings[2];
        this.ivImage = (android.widget.ImageView) bindings[3];
        this.tvCount = (android.widget.TextView) bindings[4];
        this.tvCountDown = (android.widget.TextView) bindings[5];
        this.tvSend = (android.widget.TextView) bindings[6];
        ((View) bindings[0]).setTag(null);
        // Every top-level view is tagged, so the binding is reachable from any of them.
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        // Defers the actual pass, so calling this several times before it runs costs one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Taken under the lock so it pairs with the writes in invalidateAll and
            // executeBindings.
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
