/*
 * Holds typed references to the eleven id'd views of one inflated layout. The public constructor
 * gets a 12-slot array from mapBindings. The private constructor copies slots 1 to 11 into final
 * fields, then tags the root with this binding and raises the dirty flag. mDirtyFlags is read and
 * written only inside synchronized(this) blocks, and executeBindings zeroes it when the scheduled
 * pass runs.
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
 * Binding of R.layout.layout_user_task_notification: each view the code reads, found by its id (the banner,
 * rootLayout, is the frame's child, not the inflated root). The layout binds no
 * expressions, so a binding pass only clears the dirty flag.
 */
public class LayoutUserTaskNotificationBinding extends ViewDataBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Ids from image_view to title_text take slots 1 to 10 in alphabetical order, and
        // R.id.root_layout is appended last as slot 11. The number each id gets, not its place in
        // the field list, decides which cast reads it.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.image_view, 1);
        sViewsWithIds.put(R.id.reward_amount1, 2);
        sViewsWithIds.put(R.id.reward_amount2, 3);
        sViewsWithIds.put(R.id.reward_icon1, 4);
        sViewsWithIds.put(R.id.reward_icon2, 5);
        sViewsWithIds.put(R.id.reward_layout, 6);
        sViewsWithIds.put(R.id.reward_name1, 7);
        sViewsWithIds.put(R.id.reward_name2, 8);
        sViewsWithIds.put(R.id.status_text, 9);
        sViewsWithIds.put(R.id.title_text, 10);
        sViewsWithIds.put(R.id.root_layout, 11);
    }

    @NonNull
    public final android.widget.ImageView imageView;
    @NonNull
    public final android.widget.TextView rewardAmount1;
    @NonNull
    public final android.widget.TextView rewardAmount2;
    @NonNull
    public final android.widget.ImageView rewardIcon1;
    @NonNull
    public final android.widget.ImageView rewardIcon2;
    @NonNull
    public final android.widget.LinearLayout rewardLayout;
    @NonNull
    public final android.widget.TextView rewardName1;
    @NonNull
    public final android.widget.TextView rewardName2;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
    public final android.widget.TextView statusText;
    @NonNull
    public final android.widget.TextView titleText;

    public LayoutUserTaskNotificationBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 is slot 0 for the root plus the eleven ids mapped above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, null, sViewsWithIds));
    }

    private LayoutUserTaskNotificationBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.imageView = (android.widget.ImageView) bindings[1];
        this.rewardAmount1 = (android.widget.TextView) bindings[2];
        this.rewardAmount2 = (android.widget.TextView) bindings[3];
        this.rewardIcon1 = (android.widget.ImageView) bindings[4];
        this.rewardIcon2 = (android.widget.ImageView) bindings[5];
        this.rewardLayout = (android.widget.LinearLayout) bindings[6];
        this.rewardName1 = (android.widget.TextView) bindings[7];
        this.rewardName2 = (android.widget.TextView) bindings[8];
        // rootLayout reads slot 11 even though it is assigned between rewardName2 and statusText.
        // The cast throws ClassCastException if the view at root_layout is not a ConstraintLayout.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[11];
        this.statusText = (android.widget.TextView) bindings[9];
        this.titleText = (android.widget.TextView) bindings[10];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        // requestRebind schedules a pending binding pass instead of running executeBindings
        // straight away.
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
        // Returns false for every variable id; the layout declares no variables, so callers learn
        // the value was not taken.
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
