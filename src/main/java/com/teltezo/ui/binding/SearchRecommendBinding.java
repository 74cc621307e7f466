/*
 * Wraps a search-recommendation card made of several top-level views, exposing its avatar, corner
 * mark, level icon, member count and nickname views. Callers fill these views themselves. The
 * constructor maps all roots, takes the first as the binding's root, tags each root and schedules
 * one rebind. That rebind only clears the dirty bit.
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
 * Binding of R.layout.layout_search_recommend_view: each view the code reads, found by its id. The layout binds no
 * expressions, so a binding pass only clears the dirty flag.
 */
public class SearchRecommendBinding extends ViewDataBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The slot numbers must match the casts in the private constructor. A mismatch casts a
        // view to the wrong type at construction.
        sViewsWithIds.put(R.id.iv_avatar, 1);
        sViewsWithIds.put(R.id.iv_corner_mark, 2);
        sViewsWithIds.put(R.id.iv_level, 3);
        sViewsWithIds.put(R.id.tv_member_num, 4);
        sViewsWithIds.put(R.id.tv_nickname, 5);
    }

    @NonNull
    public final android.widget.ImageView ivAvatar;
    @NonNull
    public final android.widget.ImageView ivCornerMark;
    @NonNull
    public final android.widget.ImageView ivLevel;
    @NonNull
    public final android.widget.TextView tvMemberNum;
    @NonNull
    public final android.widget.TextView tvNickname;

    public SearchRecommendBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // 6 slots: root slot 0 plus the five ids above.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 6, null, sViewsWithIds));
    }

    private SearchRecommendBinding(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // Fails with an index error on an empty roots array, since the first top-level view is
        // taken as the root.
        super(bindingComponent, roots[0], 0);
        this.ivAvatar = (android.widget.ImageView) bindings[1];
        this.ivCornerMark = (android.widget.ImageView) bindings[2];
        this.ivLevel = (android.widget.ImageView) bindings[3];
        this.tvMemberNum = (android.widget.TextView) bindings[4];
        this.tvNickname = (android.widget.TextView) bindings[5];
        ((View) bindings[0]).setTag(null);
        // Stores this binding on every top-level view, so it can be found from any one of them.
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        // Schedules executeBindings rather than running it now, so repeated calls before that pass
        // collapse into a single pass.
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
        // The only work a binding pass does here: with no expressions, clearing the bit is enough
        // for hasPendingBindings to turn false.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
