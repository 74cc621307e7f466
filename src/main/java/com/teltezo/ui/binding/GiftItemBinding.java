/*
 * Gives typed access to the eight views of one gift grid cell, mapped from their ids to slots 1 to
 * 8 of a nine-slot array filled in one walk of the tree. Its three-argument constructor is
 * protected rather than private, so a subclass can pass in its own array; all other behaviour is
 * the bare dirty-flag cycle.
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
 * Binding of R.layout.show_gift_grid_item: each view the code reads, found by its id. The layout binds no
 * expressions, so a binding pass only clears the dirty flag. The drop-down's row binding
 * (ShowGiftPopupItemBinding) is one too, with only the count text.
 */
public class GiftItemBinding extends ViewDataBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Ids are numbered in alphabetical order of their names, and the number given here is the
        // index the constructor casts; for example R.id.gift_price goes to slot 6 and becomes
        // giftPrice.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.count_text, 1);
        sViewsWithIds.put(R.id.gift_container, 2);
        sViewsWithIds.put(R.id.gift_icon, 3);
        sViewsWithIds.put(R.id.gift_name, 4);
        sViewsWithIds.put(R.id.gift_num, 5);
        sViewsWithIds.put(R.id.gift_price, 6);
        sViewsWithIds.put(R.id.gift_tag, 7);
        sViewsWithIds.put(R.id.price_icon, 8);
    }

    @NonNull
    public final android.widget.TextView countText;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout giftContainer;
    @NonNull
    public final android.widget.ImageView giftIcon;
    @NonNull
    public final android.widget.TextView giftName;
    @NonNull
    public final android.widget.TextView giftNum;
    @NonNull
    public final android.widget.TextView giftPrice;
    @NonNull
    public final android.widget.ImageView giftTag;
    @NonNull
    public final android.widget.ImageView priceIcon;

    public GiftItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine is the highest slot, 8, plus one for the root slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }

    /**
     * Callers of this constructor must supply an array with the root at 0 and views of the cast
     * types at 1 to 8; a wrong type throws ClassCastException here.
     */
    protected GiftItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.countText = (android.widget.TextView) bindings[1];
        this.giftContainer = (androidx.constraintlayout.widget.ConstraintLayout) bindings[2];
        this.giftIcon = (android.widget.ImageView) bindings[3];
        this.giftName = (android.widget.TextView) bindings[4];
        this.giftNum = (android.widget.TextView) bindings[5];
        this.giftPrice = (android.widget.TextView) bindings[6];
        this.giftTag = (android.widget.ImageView) bindings[7];
        this.priceIcon = (android.widget.ImageView) bindings[8];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Leaves a pass pending, so hasPendingBindings is true until executeBindings runs.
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
     * All bits are set at first, but invalidateAll in the constructor replaces the value with 1;
     * it is only ever tested against zero.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
