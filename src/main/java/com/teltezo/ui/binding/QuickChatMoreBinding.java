/*
 * Exposes a tab indicator and a ViewPager found by id in a layout inflated as several roots.
 * mapBindings fills a 3-slot array across every root. The private constructor casts slots 1 and 2,
 * tags each root with this binding and calls invalidateAll. No pages or adapter are set here; the
 * only work executeBindings does is reset mDirtyFlags.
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
 * Binding of R.layout.quick_chat_more_view: each view the code reads, found by its id. The layout binds no
 * expressions, so a binding pass only clears the dirty flag.
 */
public class QuickChatMoreBinding extends ViewDataBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // indicator takes slot 1 and pager takes slot 2, the indexes the private constructor reads
        // back.
        sViewsWithIds.put(R.id.indicator, 1);
        sViewsWithIds.put(R.id.pager, 2);
    }

    @NonNull
    public final com.alsania.show.view.QuickChatPagerSlideTab indicator;
    @NonNull
    public final androidx.viewpager.widget.ViewPager pager;

    public QuickChatMoreBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 3, null, sViewsWithIds));
    }

    private QuickChatMoreBinding(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        super(bindingComponent, roots[0], 0);
        // Throws ClassCastException unless the view at R.id.indicator is a QuickChatPagerSlideTab.
        this.indicator = (com.alsania.show.view.QuickChatPagerSlideTab) bindings[1];
        this.pager = (androidx.viewpager.widget.ViewPager) bindings[2];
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
            // Non-zero means a pass is still pending; the read holds the same lock as every write.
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
