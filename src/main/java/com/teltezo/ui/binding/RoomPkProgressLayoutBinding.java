/*
 * Wraps the inflated PK progress layout and exposes six of its views as final fields for callers
 * to set directly. The constructor maps the view tree once, tags the root with this binding and
 * calls invalidateAll. invalidateAll sets the single dirty bit and schedules a rebind.
 * executeBindings clears that bit without touching any view, so hasPendingBindings is true only
 * between those two calls.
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
 * Binding of R.layout.room_pk_progress_layout: each view the code reads, found by its id. The layout binds no
 * expressions, so a binding pass only clears the dirty flag.
 */
public class RoomPkProgressLayoutBinding extends ViewDataBinding {

    /**
     * Id-to-slot table for mapBindings. Slot 0 is the root, so the numbers start at 1, and each
     * must match the index the private constructor reads back.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_left_score, 1);
        sViewsWithIds.put(R.id.tv_right_score, 2);
        sViewsWithIds.put(R.id.tv_time, 3);
        sViewsWithIds.put(R.id.view_left_bar, 4);
        sViewsWithIds.put(R.id.view_right_bar, 5);
        sViewsWithIds.put(R.id.view_type_bg, 6);
    }

    @NonNull
    public final android.widget.TextView tvLeftScore;
    @NonNull
    public final android.widget.TextView tvRightScore;
    @NonNull
    public final android.widget.TextView tvTime;
    @NonNull
    public final android.view.View viewLeftBar;
    @NonNull
    public final android.view.View viewRightBar;
    @NonNull
    public final android.view.View viewTypeBg;

    public RoomPkProgressLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 7 is the array size: root slot 0 plus the six ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private RoomPkProgressLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observable fields this binding listens to, which is why
        // onFieldChange has nothing to handle.
        super(bindingComponent, root, 0);
        this.tvLeftScore = (android.widget.TextView) bindings[1];
        this.tvRightScore = (android.widget.TextView) bindings[2];
        this.tvTime = (android.widget.TextView) bindings[3];
        this.viewLeftBar = (android.view.View) bindings[4];
        this.viewRightBar = (android.view.View) bindings[5];
        this.viewTypeBg = (android.view.View) bindings[6];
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

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * The all-ones start is overwritten with 1 when the constructor calls invalidateAll, so the
     * first pending pass is always reported.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
