/*
 * Data binding for the PK center layout, which has no variables and no observed fields. A static
 * table maps view ids to slot numbers. mapBindings walks the inflated tree into a 13-slot array,
 * with the root ConstraintLayout in slot 0, and the constructor casts each slot to the parent's
 * view parameters. Binding work reduces to one dirty flag: invalidateAll sets it and asks for a
 * rebind, executeBindings clears it, and hasPendingBindings reports it.
 */
package com.teltezo.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.talritix.ui.R;

public class PkCenterBindingImpl extends PkCenterBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers index the array that mapBindings returns and must agree with the bindings[]
        // indexes in the private constructor. For example, R.id.progress_view goes to slot 3,
        // which is cast to PkProgressBarView.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.v_video_area_locator, 1);
        sViewsWithIds.put(R.id.v_progress_bar_locator, 2);
        sViewsWithIds.put(R.id.progress_view, 3);
        sViewsWithIds.put(R.id.fatal_moment_view, 4);
        sViewsWithIds.put(R.id.v_anim_height_locator, 5);
        sViewsWithIds.put(R.id.room_pk_anim_left, 6);
        sViewsWithIds.put(R.id.room_pk_anim_right, 7);
        sViewsWithIds.put(R.id.ll_other_anchor_info, 8);
        sViewsWithIds.put(R.id.tv_other_anchor_nickname, 9);
        sViewsWithIds.put(R.id.tv_other_anchor_jump_icon, 10);
        sViewsWithIds.put(R.id.result_view, 11);
        sViewsWithIds.put(R.id.regals_view, 12);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public PkCenterBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is one more than the highest slot, 12, because slot 0 holds the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private PkCenterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.alsania.show.utils.pk.center.view.PkFatalMomentView) bindings[4]
            , (android.widget.LinearLayout) bindings[8]
            , (com.alsania.show.utils.pk.center.view.PkProgressBarView) bindings[3]
            , (com.alsania.show.utils.pk.center.view.PkRegalsView) bindings[12]
            , (com.alsania.show.utils.pk.center.view.PkResultView) bindings[11]
            , (com.alsania.show.view.PKScoreAnimationView) bindings[6]
            , (com.alsania.show.view.PKScoreAnimationView) bindings[7]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.view.View) bindings[5]
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[1]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The root is located by its layout tag during mapping, so the tag is cleared once mapping
        // is done.
        this.rootLayout.setTag(null);
        // Links the root back to this binding, so later lookups from the view find it.
        setRootTag(root);
        // Marks the binding dirty so that the first rebind pass runs.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads under the same lock that invalidateAll and executeBindings write under. Without a
        // lock, writes to a long are not guaranteed to be atomic.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout has no variables, so every id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There is nothing to bind, so a pass only clears the flag. hasPendingBindings then
            // stays false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
