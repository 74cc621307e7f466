/*
 * Gives typed access to a badge view, an icon and a name text of one layout inflated under a
 * single root. The public constructor maps views into four slots; the private constructor reads
 * slots 1 to 3, clears the tag of slot 0, tags the root and invalidates the binding.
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
 * Binding of R.layout.layout_room_left_slide_game_item: each view the code reads, found by its id. The layout binds no
 * expressions, so a binding pass only clears the dirty flag.
 */
public class RoomLeftSlideGameItemBinding extends ViewDataBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // badge_view maps to 1, icon_view to 2 and name_text to 3; changing a slot number here
        // needs the matching bindings index in the constructor changed too.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.badge_view, 1);
        sViewsWithIds.put(R.id.icon_view, 2);
        sViewsWithIds.put(R.id.name_text, 3);
    }

    @NonNull
    public final android.view.View badgeView;
    @NonNull
    public final android.widget.ImageView iconView;
    @NonNull
    public final android.widget.TextView nameText;

    public RoomLeftSlideGameItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private RoomLeftSlideGameItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.badgeView = (android.view.View) bindings[1];
        this.iconView = (android.widget.ImageView) bindings[2];
        this.nameText = (android.widget.TextView) bindings[3];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Called last, after every field is assigned and the root is tagged, so any rebind it
        // triggers sees a complete binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    /**
     * Reads under the lock because executeBindings may clear the flag during a rebind.
     */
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

    private long mDirtyFlags = 0xffffffffffffffffL;
}
