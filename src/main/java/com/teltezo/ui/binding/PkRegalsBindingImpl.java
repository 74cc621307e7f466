/*
 * Data binding for the regals layout, which may have several top-level roots. mapBindings fills a
 * 15-slot array from every root. Views with ids go to the slots in the static table, while slots 0
 * and 1 (the animation view and the container) are found by tag. The constructor casts the slots
 * in the order the parent expects. The dirty-flag methods behave as in the other bindings: no
 * variables, and a rebind only clears the flag.
 */
package com.teltezo.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.talritix.ui.R;

public class PkRegalsBindingImpl extends PkRegalsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 0 and 1 are missing from this table because those views are located by their
        // binding tags rather than by id. The slot numbers must match the bindings[] indexes used
        // in the private constructor.
        sViewsWithIds.put(R.id.placeholder_ally_03, 2);
        sViewsWithIds.put(R.id.regal_ally_third_winner, 3);
        sViewsWithIds.put(R.id.placeholder_ally_02, 4);
        sViewsWithIds.put(R.id.regal_ally_runner_up, 5);
        sViewsWithIds.put(R.id.placeholder_ally_01, 6);
        sViewsWithIds.put(R.id.regal_ally_champion, 7);
        sViewsWithIds.put(R.id.placeholder_middle, 8);
        sViewsWithIds.put(R.id.regal_enemy_champion, 9);
        sViewsWithIds.put(R.id.placeholder_enemy_01, 10);
        sViewsWithIds.put(R.id.regal_enemy_runner_up, 11);
        sViewsWithIds.put(R.id.placeholder_enemy_02, 12);
        sViewsWithIds.put(R.id.regal_enemy_third_winner, 13);
        sViewsWithIds.put(R.id.placeholder_enemy_03, 14);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout regalContainer;

    public PkRegalsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // 15 slots cover indexes 0 to 14.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 15, sIncludes, sViewsWithIds));
    }
    private PkRegalsBindingImpl(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // The first root is passed to the base class as its root; all roots are still tagged
        // below.
        super(bindingComponent, roots[0], 0
            , (com.airbnb.lottie.LottieAnimationView) bindings[0]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[4]
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[10]
            , (android.view.View) bindings[12]
            , (android.view.View) bindings[14]
            , (android.view.View) bindings[8]
            , (com.alsania.show.utils.pk.center.view.PkRegalItemView) bindings[7]
            , (com.alsania.show.utils.pk.center.view.PkRegalItemView) bindings[5]
            , (com.alsania.show.utils.pk.center.view.PkRegalItemView) bindings[3]
            , (com.alsania.show.utils.pk.center.view.PkRegalItemView) bindings[9]
            , (com.alsania.show.utils.pk.center.view.PkRegalItemView) bindings[11]
            , (com.alsania.show.utils.pk.center.view.PkRegalItemView) bindings[13]
            );
        // Clears the tag used to find this view during mapping.
        this.animationView.setTag(null);
        this.regalContainer = (android.widget.LinearLayout) bindings[1];
        // The container is kept only in this class and not exposed by the parent.
        this.regalContainer.setTag(null);
        // Tags every root, not only the first, so each one resolves back to this binding.
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Read under the lock because the invalidate and execute paths write the flag under
            // it.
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
        // No variables exist, so every id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole binding pass.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
