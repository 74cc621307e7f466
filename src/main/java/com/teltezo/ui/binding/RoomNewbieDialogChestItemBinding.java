/*
 * Exposes the nine views of a chest item layout inflated under a single root: chest and reward
 * images, the chest container, countdown, description and reward count texts, a progress view over
 * its background, and a reward mark. mapBindings places each view in a ten-slot array by id, the
 * private constructor casts slots 1 to 9 into the final fields, and the dirty flag is set once at
 * the end so a rebind follows.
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
 * Binding of R.layout.room_newbie_dialog_chest_item: each view the code reads, found by its id. The layout binds no
 * expressions, so a binding pass only clears the dirty flag.
 */
public class RoomNewbieDialogChestItemBinding extends ViewDataBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Each id's number is the index read in the constructor; for example, tv_desc is 5 and
        // tvDesc is read from bindings[5]. The highest slot, 9, plus the root slot gives the size
        // 10 passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_chest, 1);
        sViewsWithIds.put(R.id.iv_reward, 2);
        sViewsWithIds.put(R.id.layout_chest, 3);
        sViewsWithIds.put(R.id.tv_countdown, 4);
        sViewsWithIds.put(R.id.tv_desc, 5);
        sViewsWithIds.put(R.id.tv_reward_count, 6);
        sViewsWithIds.put(R.id.view_progress, 7);
        sViewsWithIds.put(R.id.view_progress_bg, 8);
        sViewsWithIds.put(R.id.view_reward_mark, 9);
    }

    @NonNull
    public final android.widget.ImageView ivChest;
    @NonNull
    public final android.widget.ImageView ivReward;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout layoutChest;
    @NonNull
    public final android.widget.TextView tvCountdown;
    @NonNull
    public final android.widget.TextView tvDesc;
    @NonNull
    public final android.widget.TextView tvRewardCount;
    @NonNull
    public final android.view.View viewProgress;
    @NonNull
    public final android.view.View viewProgressBg;
    @NonNull
    public final android.view.View viewRewardMark;

    public RoomNewbieDialogChestItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
    }

    private RoomNewbieDialogChestItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.ivChest = (android.widget.ImageView) bindings[1];
        this.ivReward = (android.widget.ImageView) bindings[2];
        // layoutChest is a ConstraintLayout; a view of another class at that id fails this cast
        // when the binding is created.
        this.layoutChest = (androidx.constraintlayout.widget.ConstraintLayout) bindings[3];
        this.tvCountdown = (android.widget.TextView) bindings[4];
        this.tvDesc = (android.widget.TextView) bindings[5];
        this.tvRewardCount = (android.widget.TextView) bindings[6];
        this.viewProgress = (android.view.View) bindings[7];
        this.viewProgressBg = (android.view.View) bindings[8];
        this.viewRewardMark = (android.view.View) bindings[9];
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
     * Clears the flag and touches no view, since no variable or expression feeds any of the nine
     * fields.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * Declared last yet initialized before the constructor body runs, so invalidateAll's write of
     * 1 replaces the all-ones start value.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
