/*
 * Wraps one row of the PK ranking dialog: avatar, badge, name, rank and contribution views are
 * found once and kept as final fields. As in the other bindings here, construction maps the tree,
 * tags the root and marks the single dirty bit. The scheduled pass then just clears that bit,
 * because nothing in the layout is driven by variables.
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
 * Binding of R.layout.room_pk_regal_dialog_item: each view the code reads, found by its id. The layout binds no
 * expressions, so a binding pass only clears the dirty flag.
 */
public class RoomPkRegalDialogItemBinding extends ViewDataBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 5 must stay in step with the casts in the private constructor. Adding an id
        // here means growing the count passed to mapBindings as well.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_avatar, 1);
        sViewsWithIds.put(R.id.iv_badge, 2);
        sViewsWithIds.put(R.id.tv_contribution, 3);
        sViewsWithIds.put(R.id.tv_name, 4);
        sViewsWithIds.put(R.id.tv_rank, 5);
    }

    @NonNull
    public final android.widget.ImageView ivAvatar;
    @NonNull
    public final android.widget.ImageView ivBadge;
    @NonNull
    public final android.widget.TextView tvContribution;
    @NonNull
    public final android.widget.TextView tvName;
    @NonNull
    public final android.widget.TextView tvRank;

    public RoomPkRegalDialogItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 slots: the root at 0 plus the five mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private RoomPkRegalDialogItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.ivAvatar = (android.widget.ImageView) bindings[1];
        this.ivBadge = (android.widget.ImageView) bindings[2];
        this.tvContribution = (android.widget.TextView) bindings[3];
        this.tvName = (android.widget.TextView) bindings[4];
        this.tvRank = (android.widget.TextView) bindings[5];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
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
            // Read under the same lock that invalidateAll and executeBindings write under, so a
            // caller on another thread sees a consistent flag.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout declares no variables, so every id is refused and false tells the caller the
        // variable was not set.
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
