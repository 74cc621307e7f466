/*
 * Wraps one inflated view tree and hands out ten of its views as typed final fields. The public
 * constructor asks mapBindings for an 11-slot array. The private constructor casts slots 1 to 10
 * into the fields, tags the root with this binding and marks it dirty. That mark lives in
 * mDirtyFlags under the object's lock, and executeBindings sets it back to zero. setVariable and
 * onFieldChange decline everything, so only invalidateAll ever raises the flag again.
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
 * Binding of R.layout.layout_room_left_slide_task_item: each view the code reads, found by its id. The layout binds no
 * expressions, so a binding pass only clears the dirty flag.
 */
public class LayoutRoomLeftSlideTaskItemBinding extends ViewDataBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps each layout id to the slot that mapBindings fills in the result array. Slot 0 is
        // kept for the root, so indexes start at 1 and R.id.tv_title lands in bindings[10].
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_reward_first, 1);
        sViewsWithIds.put(R.id.iv_reward_second, 2);
        sViewsWithIds.put(R.id.reward_container, 3);
        sViewsWithIds.put(R.id.tv_action, 4);
        sViewsWithIds.put(R.id.tv_countdown, 5);
        sViewsWithIds.put(R.id.tv_reward_amount_first, 6);
        sViewsWithIds.put(R.id.tv_reward_amount_second, 7);
        sViewsWithIds.put(R.id.tv_reward_name_first, 8);
        sViewsWithIds.put(R.id.tv_reward_name_second, 9);
        sViewsWithIds.put(R.id.tv_title, 10);
    }

    @NonNull
    public final android.widget.ImageView ivRewardFirst;
    @NonNull
    public final android.widget.ImageView ivRewardSecond;
    @NonNull
    public final android.widget.LinearLayout rewardContainer;
    @NonNull
    public final android.widget.TextView tvAction;
    @NonNull
    public final android.widget.TextView tvCountdown;
    @NonNull
    public final android.widget.TextView tvRewardAmountFirst;
    @NonNull
    public final android.widget.TextView tvRewardAmountSecond;
    @NonNull
    public final android.widget.TextView tvRewardNameFirst;
    @NonNull
    public final android.widget.TextView tvRewardNameSecond;
    @NonNull
    public final android.widget.TextView tvTitle;

    public LayoutRoomLeftSlideTaskItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is one root slot plus the ten ids above; the array must be at least one larger than
        // the highest index in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, null, sViewsWithIds));
    }

    private LayoutRoomLeftSlideTaskItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means the binding observes no Observable fields, which is why
        // onFieldChange never has work.
        super(bindingComponent, root, 0);
        this.ivRewardFirst = (android.widget.ImageView) bindings[1];
        this.ivRewardSecond = (android.widget.ImageView) bindings[2];
        this.rewardContainer = (android.widget.LinearLayout) bindings[3];
        this.tvAction = (android.widget.TextView) bindings[4];
        this.tvCountdown = (android.widget.TextView) bindings[5];
        this.tvRewardAmountFirst = (android.widget.TextView) bindings[6];
        this.tvRewardAmountSecond = (android.widget.TextView) bindings[7];
        this.tvRewardNameFirst = (android.widget.TextView) bindings[8];
        this.tvRewardNameSecond = (android.widget.TextView) bindings[9];
        this.tvTitle = (android.widget.TextView) bindings[10];
        ((View) bindings[0]).setTag(null);
        // Slot 0's tag has just been cleared; setRootTag now stores this binding on the root so it
        // can later be looked up from that view.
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

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * Starts with every bit set. Java runs this initializer right after super(...) returns, and
     * the constructor's invalidateAll then lowers it to 1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
