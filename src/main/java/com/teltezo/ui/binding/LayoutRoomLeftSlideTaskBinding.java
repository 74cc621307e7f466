/*
 * Gives typed access to four views of one layout, a linear layout, a text view and two plain
 * views, found by their ids. The static map sets each id's slot, mapBindings fills a five-slot
 * array, and the constructor casts each slot into a final field before tagging the root and
 * leaving one pass pending.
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
 * Binding of R.layout.layout_room_left_slide_task: each view the code reads, found by its id. The layout binds no
 * expressions, so a binding pass only clears the dirty flag.
 */
public class LayoutRoomLeftSlideTaskBinding extends ViewDataBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 4 follow the id names alphabetically, for example R.id.view_more is 4 and
        // becomes viewMore; slot 0 stays the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.task_container, 1);
        sViewsWithIds.put(R.id.tv_type_desc, 2);
        sViewsWithIds.put(R.id.view_header, 3);
        sViewsWithIds.put(R.id.view_more, 4);
    }

    @NonNull
    public final android.widget.LinearLayout taskContainer;
    @NonNull
    public final android.widget.TextView tvTypeDesc;
    @NonNull
    public final android.view.View viewHeader;
    @NonNull
    public final android.view.View viewMore;

    public LayoutRoomLeftSlideTaskBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root and four mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private LayoutRoomLeftSlideTaskBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observable fields are tracked, hence the 0 here and the constant false from
        // onFieldChange.
        super(bindingComponent, root, 0);
        this.taskContainer = (android.widget.LinearLayout) bindings[1];
        this.tvTypeDesc = (android.widget.TextView) bindings[2];
        this.viewHeader = (android.view.View) bindings[3];
        this.viewMore = (android.view.View) bindings[4];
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
        // No variables exist, so every call returns false and stores nothing.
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
     * Only zero versus non-zero is read; the all-ones start is replaced by 1 in the constructor.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
