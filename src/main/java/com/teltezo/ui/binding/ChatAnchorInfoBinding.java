/*
 * mapBindings walks the single root once and fills a 12-slot array, and the constructor casts
 * slots 1 to 11 into the public fields. Every state method works on one dirty flag under the
 * binding's lock. invalidateAll sets the flag and requests a rebind, hasPendingBindings reads it,
 * and executeBindings zeroes it.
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
 * Binding of R.layout.chat_anchor_info_layout: each view the code reads, found by its id. The layout binds no
 * expressions, so a binding pass only clears the dirty flag.
 */
public class ChatAnchorInfoBinding extends ViewDataBinding {

    /**
     * Id to slot. A field reads its view from the slot its id is given here, so the id, the slot
     * and the field's cast must change together.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_avatar, 1);
        sViewsWithIds.put(R.id.iv_cover, 2);
        sViewsWithIds.put(R.id.iv_image1, 3);
        sViewsWithIds.put(R.id.iv_image2, 4);
        sViewsWithIds.put(R.id.iv_image3, 5);
        sViewsWithIds.put(R.id.layout_card, 6);
        sViewsWithIds.put(R.id.layout_enter_room, 7);
        sViewsWithIds.put(R.id.ll_images, 8);
        sViewsWithIds.put(R.id.lottie_online, 9);
        sViewsWithIds.put(R.id.tv_nickname, 10);
        // Slot 11 is the last slot, which is why the array below has 12 entries.
        sViewsWithIds.put(R.id.tv_signature, 11);
    }

    @NonNull
    public final android.widget.ImageView ivAvatar;
    @NonNull
    public final android.widget.ImageView ivCover;
    @NonNull
    public final android.widget.ImageView ivImage1;
    @NonNull
    public final android.widget.ImageView ivImage2;
    @NonNull
    public final android.widget.ImageView ivImage3;
    /**
     * Cast as a ConstraintLayout, so the layout's card view must be one.
     */
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout layoutCard;
    /**
     * Typed as a plain View, so any view class under this id fits.
     */
    @NonNull
    public final android.view.View layoutEnterRoom;
    @NonNull
    public final android.widget.LinearLayout llImages;
    /**
     * A Lottie animation view taken from slot 9.
     */
    @NonNull
    public final com.airbnb.lottie.LottieAnimationView lottieOnline;
    @NonNull
    public final android.widget.TextView tvNickname;
    @NonNull
    public final android.widget.TextView tvSignature;

    public ChatAnchorInfoBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 is the array size: slot 0 for the root plus 11 ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, null, sViewsWithIds));
    }

    private ChatAnchorInfoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 as the count of observable local fields, which fits onFieldChange returning
        // false.
        super(bindingComponent, root, 0);
        this.ivAvatar = (android.widget.ImageView) bindings[1];
        this.ivCover = (android.widget.ImageView) bindings[2];
        this.ivImage1 = (android.widget.ImageView) bindings[3];
        this.ivImage2 = (android.widget.ImageView) bindings[4];
        this.ivImage3 = (android.widget.ImageView) bindings[5];
        this.layoutCard = (androidx.constraintlayout.widget.ConstraintLayout) bindings[6];
        this.layoutEnterRoom = (android.view.View) bindings[7];
        this.llImages = (android.widget.LinearLayout) bindings[8];
        this.lottieOnline = (com.airbnb.lottie.LottieAnimationView) bindings[9];
        this.tvNickname = (android.widget.TextView) bindings[10];
        this.tvSignature = (android.widget.TextView) bindings[11];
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
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * All bits are set before the constructor body runs; invalidateAll then sets the flag to 1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
