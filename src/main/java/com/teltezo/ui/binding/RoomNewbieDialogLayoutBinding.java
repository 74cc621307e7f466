/*
 * Binds the twelve views with ids in a dialog layout inflated under a single root: back, open and
 * tip controls, five chest item views, two hint texts, and a LinearLayout and a ConstraintLayout
 * container. The public constructor has mapBindings gather them into thirteen slots. The private
 * constructor casts each slot to its declared type, clears the tag of slot 0, tags the root and
 * invalidates. After that, mDirtyFlags is the only state that changes, set by invalidateAll and
 * cleared by executeBindings.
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
 * Binding of R.layout.room_newbie_dialog_layout: each view the code reads, found by its id. The layout binds no
 * expressions, so a binding pass only clears the dirty flag.
 */
public class RoomNewbieDialogLayoutBinding extends ViewDataBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The ids are listed alphabetically, so slots do not follow chest order: chest_first is 5
        // while chest_fifth is 4. Callers should reach the views through the named fields, not by
        // position.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btn_back, 1);
        sViewsWithIds.put(R.id.btn_open, 2);
        sViewsWithIds.put(R.id.btn_tip, 3);
        sViewsWithIds.put(R.id.chest_fifth, 4);
        sViewsWithIds.put(R.id.chest_first, 5);
        sViewsWithIds.put(R.id.chest_fourth, 6);
        sViewsWithIds.put(R.id.chest_second, 7);
        sViewsWithIds.put(R.id.chest_third, 8);
        sViewsWithIds.put(R.id.hint_first, 9);
        sViewsWithIds.put(R.id.hint_third, 10);
        sViewsWithIds.put(R.id.layout_chest, 11);
        sViewsWithIds.put(R.id.layout_tip, 12);
    }

    @NonNull
    public final android.widget.ImageView btnBack;
    @NonNull
    public final android.widget.TextView btnOpen;
    @NonNull
    public final android.widget.ImageView btnTip;
    @NonNull
    public final com.alsania.show.view.RoomNewbieDialogChestItem chestFifth;
    @NonNull
    public final com.alsania.show.view.RoomNewbieDialogChestItem chestFirst;
    @NonNull
    public final com.alsania.show.view.RoomNewbieDialogChestItem chestFourth;
    @NonNull
    public final com.alsania.show.view.RoomNewbieDialogChestItem chestSecond;
    @NonNull
    public final com.alsania.show.view.RoomNewbieDialogChestItem chestThird;
    @NonNull
    public final android.widget.TextView hintFirst;
    @NonNull
    public final android.widget.TextView hintThird;
    @NonNull
    public final android.widget.LinearLayout layoutChest;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout layoutTip;

    public RoomNewbieDialogLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is one root slot plus the twelve ids above; adding an id needs this count raised so
        // its slot stays in range.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, null, sViewsWithIds));
    }

    private RoomNewbieDialogLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // btnOpen is a TextView while btnBack and btnTip are ImageViews, so the setters available
        // without a cast differ between them.
        this.btnBack = (android.widget.ImageView) bindings[1];
        this.btnOpen = (android.widget.TextView) bindings[2];
        this.btnTip = (android.widget.ImageView) bindings[3];
        // Each chest slot is cast to the custom chest item view class; the cast fails at creation
        // if the layout uses another class for that id.
        this.chestFifth = (com.alsania.show.view.RoomNewbieDialogChestItem) bindings[4];
        this.chestFirst = (com.alsania.show.view.RoomNewbieDialogChestItem) bindings[5];
        this.chestFourth = (com.alsania.show.view.RoomNewbieDialogChestItem) bindings[6];
        this.chestSecond = (com.alsania.show.view.RoomNewbieDialogChestItem) bindings[7];
        this.chestThird = (com.alsania.show.view.RoomNewbieDialogChestItem) bindings[8];
        this.hintFirst = (android.widget.TextView) bindings[9];
        this.hintThird = (android.widget.TextView) bindings[10];
        this.layoutChest = (android.widget.LinearLayout) bindings[11];
        this.layoutTip = (androidx.constraintlayout.widget.ConstraintLayout) bindings[12];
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

    /**
     * Every variable id is refused, so setting a variable through this binding has no effect.
     */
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
