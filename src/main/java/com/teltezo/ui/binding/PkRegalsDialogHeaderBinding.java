/*
 * Gives typed access to five id'd views of a header layout built from several root views. The
 * public constructor has mapBindings search every root into a 6-slot array. The private
 * constructor casts slots 1 to 5, tags all roots with this binding and raises the dirty flag. No
 * binding expressions exist, so the scheduled pass only zeroes mDirtyFlags, and the caller fills
 * in the avatar, name and contribution views itself.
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
 * Binding of R.layout.pk_regals_dialog_header: each view the code reads, found by its id. The layout binds no
 * expressions, so a binding pass only clears the dirty flag.
 */
public class PkRegalsDialogHeaderBinding extends ViewDataBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Each id's number is its slot: avatar_image is bindings[1] and rank_background is
        // bindings[5].
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.avatar_image, 1);
        sViewsWithIds.put(R.id.contribution_text, 2);
        sViewsWithIds.put(R.id.icon_image, 3);
        sViewsWithIds.put(R.id.name_text, 4);
        sViewsWithIds.put(R.id.rank_background, 5);
    }

    @NonNull
    public final android.widget.ImageView avatarImage;
    @NonNull
    public final android.widget.TextView contributionText;
    @NonNull
    public final android.widget.ImageView iconImage;
    @NonNull
    public final android.widget.TextView nameText;
    @NonNull
    public final android.view.View rankBackground;

    public PkRegalsDialogHeaderBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // 6 is slot 0 plus the five ids above.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 6, null, sViewsWithIds));
    }

    private PkRegalsDialogHeaderBinding(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        super(bindingComponent, roots[0], 0);
        this.avatarImage = (android.widget.ImageView) bindings[1];
        this.contributionText = (android.widget.TextView) bindings[2];
        this.iconImage = (android.widget.ImageView) bindings[3];
        this.nameText = (android.widget.TextView) bindings[4];
        // rankBackground is cast only to View, so the layout may use any view type at
        // rank_background.
        this.rankBackground = (android.view.View) bindings[5];
        ((View) bindings[0]).setTag(null);
        // Passing the whole array tags each root, so the binding can be found from any of them,
        // not only roots[0].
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
