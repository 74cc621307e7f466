/*
 * Gives typed access to three views of one layout, a linear layout, a plain view and a text view,
 * found by id in one walk of the tree. The constructor fills the fields from a four-slot array,
 * tags the root with the binding and leaves one pass pending; that pass does nothing but clear the
 * dirty flag.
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
 * Binding of R.layout.layout_room_left_slide_activity: each view the code reads, found by its id. The layout binds no
 * expressions, so a binding pass only clears the dirty flag.
 */
public class LayoutRoomLeftSlideActivityBinding extends ViewDataBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root, so the ids take 1 to 3; each number must match the index cast in the
        // constructor, for example R.id.status_view at 2 becomes statusView.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.activity_container, 1);
        sViewsWithIds.put(R.id.status_view, 2);
        sViewsWithIds.put(R.id.tv_type_desc, 3);
    }

    @NonNull
    public final android.widget.LinearLayout activityContainer;
    @NonNull
    public final android.view.View statusView;
    @NonNull
    public final android.widget.TextView tvTypeDesc;

    public LayoutRoomLeftSlideActivityBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots, one per mapped id plus the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private LayoutRoomLeftSlideActivityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.activityContainer = (android.widget.LinearLayout) bindings[1];
        // statusView is typed as a plain View, so any view class at that id passes the cast.
        this.statusView = (android.view.View) bindings[2];
        this.tvTypeDesc = (android.widget.TextView) bindings[3];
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
        // Every variable id is refused, as none exist.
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
