/*
 * Data binding for the refresh-list layout. mapBindings fills three slots from every root: the
 * list view comes from slot 2 by id, while the pull-to-refresh view (slot 0) and the title text
 * (slot 1) are found by tag. There are no variables, so binding only sets and clears a dirty flag.
 */
package com.teltezo.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.talritix.ui.R;

public class RefreshListBindingImpl extends RefreshListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the list view is located by id, and slot 2 must match the cast in the private
        // constructor.
        sViewsWithIds.put(R.id.list_view, 2);
    }

    public RefreshListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // 3 slots cover indexes 0 to 2.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 3, sIncludes, sViewsWithIds));
    }
    private RefreshListBindingImpl(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // The casts follow the parent's parameter order: list view, refresh view, title text.
        super(bindingComponent, roots[0], 0
            , (android.widget.ListView) bindings[2]
            , (com.alsania.view.PullToRefreshAnchorView) bindings[0]
            , (android.widget.TextView) bindings[1]
            );
        // Both tag-located views have their mapping tags cleared once mapping is done.
        this.refreshView.setTag(null);
        this.titleText.setTag(null);
        // Every root is tagged so that each resolves back to this binding.
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                // True from construction until the first binding pass runs.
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
            // Only clears the flag; no view is updated here.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
