/*
 * Gives typed access to an ImageView, a LinearLayout and a RecyclerView found by id in a
 * multi-root layout. The public constructor has mapBindings search all roots into a 4-slot array.
 * The private constructor reads slots 1 to 3, tags every root with this binding and raises the
 * dirty flag, which the next executeBindings pass clears. The list's adapter and layout manager
 * are left to the holder.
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
 * Binding of R.layout.quick_chat_view: each view the code reads, found by its id. The layout binds no
 * expressions, so a binding pass only clears the dirty flag.
 */
public class QuickChatViewBinding extends ViewDataBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_close, 1);
        sViewsWithIds.put(R.id.ll_more, 2);
        sViewsWithIds.put(R.id.rv_quick_chat, 3);
    }

    @NonNull
    public final android.widget.ImageView ivClose;
    @NonNull
    public final android.widget.LinearLayout llMore;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvQuickChat;

    public QuickChatViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // 4 is slot 0 plus iv_close, ll_more and rv_quick_chat.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 4, null, sViewsWithIds));
    }

    private QuickChatViewBinding(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        super(bindingComponent, roots[0], 0);
        this.ivClose = (android.widget.ImageView) bindings[1];
        this.llMore = (android.widget.LinearLayout) bindings[2];
        // The view at rv_quick_chat must be a RecyclerView; a different type fails this cast with
        // ClassCastException.
        this.rvQuickChat = (androidx.recyclerview.widget.RecyclerView) bindings[3];
        ((View) bindings[0]).setTag(null);
        setRootTag(roots);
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
        // Always returns false, because the layout has no variables to accept.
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
     * Every bit is set until invalidateAll, called at the end of the constructor, overwrites it
     * with 1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
