/*
 * Holds typed references to twelve views of one layout, a check box, six image views and five text
 * views, pulled from the inflated tree by id. The static map assigns the slots, mapBindings fills
 * a thirteen-slot array in one pass, and the constructor casts slot by slot into final fields. No
 * data is bound: the dirty flag set at construction is cleared by the first scheduled pass and set
 * again only by invalidateAll.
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
 * Binding of R.layout.layout_activity_login_list: each view the code reads, found by its id. The layout binds no
 * expressions, so a binding pass only clears the dirty flag.
 */
public class LayoutActivityLoginListBinding extends ViewDataBinding {

    /**
     * Slot numbers follow the id names alphabetically from 1, with slot 0 for the root; for
     * example R.id.agreement_check_box gets 1 and is cast to CheckBox, and R.id.tv_yujia_rule gets
     * 12.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.agreement_check_box, 1);
        sViewsWithIds.put(R.id.iv_login_list_back, 2);
        sViewsWithIds.put(R.id.iv_login_list_one_key_icon, 3);
        sViewsWithIds.put(R.id.iv_login_list_phone_icon, 4);
        sViewsWithIds.put(R.id.iv_login_list_qq_icon, 5);
        sViewsWithIds.put(R.id.iv_login_list_sina_icon, 6);
        sViewsWithIds.put(R.id.iv_login_list_wx_icon, 7);
        sViewsWithIds.put(R.id.tv_login_login, 8);
        sViewsWithIds.put(R.id.tv_login_reg, 9);
        sViewsWithIds.put(R.id.tv_login_visitor, 10);
        sViewsWithIds.put(R.id.tv_yujia_agreement, 11);
        sViewsWithIds.put(R.id.tv_yujia_rule, 12);
    }

    @NonNull
    public final android.widget.CheckBox agreementCheckBox;
    @NonNull
    public final android.widget.ImageView ivLoginListBack;
    @NonNull
    public final android.widget.ImageView ivLoginListOneKeyIcon;
    @NonNull
    public final android.widget.ImageView ivLoginListPhoneIcon;
    @NonNull
    public final android.widget.ImageView ivLoginListQqIcon;
    @NonNull
    public final android.widget.ImageView ivLoginListSinaIcon;
    @NonNull
    public final android.widget.ImageView ivLoginListWxIcon;
    @NonNull
    public final android.widget.TextView tvLoginLogin;
    @NonNull
    public final android.widget.TextView tvLoginReg;
    @NonNull
    public final android.widget.TextView tvLoginVisitor;
    @NonNull
    public final android.widget.TextView tvYujiaAgreement;
    @NonNull
    public final android.widget.TextView tvYujiaRule;

    public LayoutActivityLoginListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 slots: the root plus twelve ids. A mapped id missing from the inflated tree leaves
        // its slot null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, null, sViewsWithIds));
    }

    private LayoutActivityLoginListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed local fields, so onFieldChange is never given anything to handle.
        super(bindingComponent, root, 0);
        // Each cast must match the view's real class in the layout, or construction fails with
        // ClassCastException.
        this.agreementCheckBox = (android.widget.CheckBox) bindings[1];
        this.ivLoginListBack = (android.widget.ImageView) bindings[2];
        this.ivLoginListOneKeyIcon = (android.widget.ImageView) bindings[3];
        this.ivLoginListPhoneIcon = (android.widget.ImageView) bindings[4];
        this.ivLoginListQqIcon = (android.widget.ImageView) bindings[5];
        this.ivLoginListSinaIcon = (android.widget.ImageView) bindings[6];
        this.ivLoginListWxIcon = (android.widget.ImageView) bindings[7];
        this.tvLoginLogin = (android.widget.TextView) bindings[8];
        this.tvLoginReg = (android.widget.TextView) bindings[9];
        this.tvLoginVisitor = (android.widget.TextView) bindings[10];
        this.tvYujiaAgreement = (android.widget.TextView) bindings[11];
        this.tvYujiaRule = (android.widget.TextView) bindings[12];
        ((View) bindings[0]).setTag(null);
        // The root's own tag was reset just above; this stores the binding on it for later lookup
        // from the view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Synchronized because a binding pass may clear the flag on another thread at the same
            // time.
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
        // No layout variables, so every id returns false.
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
