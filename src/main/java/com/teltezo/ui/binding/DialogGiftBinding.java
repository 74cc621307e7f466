/*
 * mapBindings walks the root once and places each view whose id is in sViewsWithIds into its slot
 * of a 28-entry array. The constructor then casts slots 1 to 27 into the public fields. The dirty
 * flag is the only mutable state. invalidateAll sets it and asks for a rebind, hasPendingBindings
 * reads it, and executeBindings zeroes it, each under the binding's own lock.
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
 * Binding of R.layout.show_new_gift_dialog: each view the code reads, found by its id. The layout binds no
 * expressions, so a binding pass only clears the dirty flag.
 */
public class DialogGiftBinding extends ViewDataBinding {

    /**
     * Id to slot. Each field is read from the slot its id is given here, so the id, the slot
     * number and the field's cast must change together.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.backpack_layout, 1);
        // Slots 2 and 3 fill chargeText and chargeTextDef.
        sViewsWithIds.put(R.id.tv_gift_charge, 2);
        sViewsWithIds.put(R.id.tv_gift_charge_def, 3);
        sViewsWithIds.put(R.id.collapsed_layout, 4);
        sViewsWithIds.put(R.id.count_arrow, 5);
        // Slot 6 fills countLayoutDef, cast as a LinearLayout.
        sViewsWithIds.put(R.id.rl_gift_count_def, 6);
        // Slot 7 fills expandIcon.
        sViewsWithIds.put(R.id.iv_show_gift_expand, 7);
        sViewsWithIds.put(R.id.expanded_extra_view, 8);
        sViewsWithIds.put(R.id.expanded_layout, 9);
        sViewsWithIds.put(R.id.gift_anim_view, 10);
        sViewsWithIds.put(R.id.gift_banner_view, 11);
        sViewsWithIds.put(R.id.gift_count_and_user_view, 12);
        // Slots 13 and 14 fill giftCountText and giftCountTextDef.
        sViewsWithIds.put(R.id.tv_show_giftcount, 13);
        sViewsWithIds.put(R.id.gift_count_text_def, 14);
        // Slot 15 fills giftImage.
        sViewsWithIds.put(R.id.iv_show_gift_change_name_def, 15);
        sViewsWithIds.put(R.id.gift_view_pager, 16);
        // Slot 17 fills listBackground, typed as a plain View.
        sViewsWithIds.put(R.id.v_gift_list_bg, 17);
        // Slots 18 and 19 fill moneyText and moneyTextDef.
        sViewsWithIds.put(R.id.tv_show_gift_money, 18);
        sViewsWithIds.put(R.id.tv_show_gift_money_def, 19);
        sViewsWithIds.put(R.id.receiver_arrow, 20);
        // Slot 21 fills receiverLayoutDef, cast as a LinearLayout.
        sViewsWithIds.put(R.id.rl_gift_changeP_def, 21);
        // Slot 22 fills receiverNameText, and slot 23 below fills receiverNameTextDef.
        sViewsWithIds.put(R.id.tv_show_gift_personP, 22);
        sViewsWithIds.put(R.id.receiver_name_text_def, 23);
        // Slot 24 fills rechargeIcon.
        sViewsWithIds.put(R.id.iv_recharge, 24);
        // Slots 25 and 26 fill sendButton and sendButtonDef, both cast as TextView.
        sViewsWithIds.put(R.id.bt_show_send_bt, 25);
        sViewsWithIds.put(R.id.bt_show_send_bt_def, 26);
        // Slot 27 is the last slot, which is why the array below has 28 entries.
        sViewsWithIds.put(R.id.track_switch, 27);
    }

    @NonNull
    public final android.widget.LinearLayout backpackLayout;
    @NonNull
    public final android.widget.TextView chargeText;
    @NonNull
    public final android.widget.TextView chargeTextDef;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout collapsedLayout;
    @NonNull
    public final android.view.View countArrow;
    @NonNull
    public final android.widget.LinearLayout countLayoutDef;
    @NonNull
    public final android.widget.ImageView expandIcon;
    @NonNull
    public final android.view.View expandedExtraView;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout expandedLayout;
    /**
     * The three gift views in slots 10 to 12 are app view classes, so the layout must use exactly
     * these classes under these ids.
     */
    @NonNull
    public final com.alsania.view.GiftSelectAnimView giftAnimView;
    @NonNull
    public final com.alsania.view.GiftBannerView giftBannerView;
    @NonNull
    public final com.alsania.view.GiftCountAndUserView giftCountAndUserView;
    @NonNull
    public final android.widget.TextView giftCountText;
    @NonNull
    public final android.widget.TextView giftCountTextDef;
    @NonNull
    public final android.widget.ImageView giftImage;
    @NonNull
    public final androidx.viewpager.widget.ViewPager giftViewPager;
    @NonNull
    public final android.view.View listBackground;
    @NonNull
    public final android.widget.TextView moneyText;
    @NonNull
    public final android.widget.TextView moneyTextDef;
    @NonNull
    public final android.view.View receiverArrow;
    @NonNull
    public final android.widget.LinearLayout receiverLayoutDef;
    @NonNull
    public final android.widget.TextView receiverNameText;
    @NonNull
    public final android.widget.TextView receiverNameTextDef;
    @NonNull
    public final android.widget.ImageView rechargeIcon;
    @NonNull
    public final android.widget.TextView sendButton;
    @NonNull
    public final android.widget.TextView sendButtonDef;
    /**
     * Cast as a CheckBox, filled from slot 27.
     */
    @NonNull
    public final android.widget.CheckBox trackSwitch;

    public DialogGiftBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 28 is the array size: slot 0 for the root plus 27 ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, null, sViewsWithIds));
    }

    private DialogGiftBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 as the count of observable local fields, which fits onFieldChange returning
        // false.
        super(bindingComponent, root, 0);
        this.backpackLayout = (android.widget.LinearLayout) bindings[1];
        this.chargeText = (android.widget.TextView) bindings[2];
        this.chargeTextDef = (android.widget.TextView) bindings[3];
        this.collapsedLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[4];
        this.countArrow = (android.view.View) bindings[5];
        this.countLayoutDef = (android.widget.LinearLayout) bindings[6];
        this.expandIcon = (android.widget.ImageView) bindings[7];
        this.expandedExtraView = (android.view.View) bindings[8];
        this.expandedLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[9];
        this.giftAnimView = (com.alsania.view.GiftSelectAnimView) bindings[10];
        this.giftBannerView = (com.alsania.view.GiftBannerView) bindings[11];
        this.giftCountAndUserView = (com.alsania.view.GiftCountAndUserView) bindings[12];
        this.giftCountText = (android.widget.TextView) bindings[13];
        this.giftCountTextDef = (android.widget.TextView) bindings[14];
        this.giftImage = (android.widget.ImageView) bindings[15];
        this.giftViewPager = (androidx.viewpager.widget.ViewPager) bindings[16];
        this.listBackground = (android.view.View) bindings[17];
        this.moneyText = (android.widget.TextView) bindings[18];
        this.moneyTextDef = (android.widget.TextView) bindings[19];
        this.receiverArrow = (android.view.View) bindings[20];
        this.receiverLayoutDef = (android.widget.LinearLayout) bindings[21];
        this.receiverNameText = (android.widget.TextView) bindings[22];
        this.receiverNameTextDef = (android.widget.TextView) bindings[23];
        this.rechargeIcon = (android.widget.ImageView) bindings[24];
        this.sendButton = (android.widget.TextView) bindings[25];
        this.sendButtonDef = (android.widget.TextView) bindings[26];
        this.trackSwitch = (android.widget.CheckBox) bindings[27];
        ((View) bindings[0]).setTag(null);
        // Tags the root with this binding, so the binding can be found again from the view.
        setRootTag(root);
        // Marks the binding dirty at once, so one binding pass is scheduled even though it sets
        // nothing.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 1 is the only bit this binding uses.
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
        // The layout declares no variables, so every variable id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so a change never requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flag is the whole pass, after which hasPendingBindings returns false.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * All bits are set before the constructor body runs; invalidateAll then narrows the flag to 1.
     * Any non-zero value counts as pending.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
