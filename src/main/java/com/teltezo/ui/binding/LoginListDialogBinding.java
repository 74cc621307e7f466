/*
 * Exposes sixteen id'd views of a dialog layout, two of them text inputs, as typed final fields
 * read from one inflated tree. Construction runs in a fixed order. mapBindings fills a 17-slot
 * array, and the private constructor casts slots 1 to 16, clears slot 0's tag, stores this binding
 * on the root and calls invalidateAll. That call sets mDirtyFlags to 1 and requests a rebind.
 * executeBindings later clears the flag without touching any view, so all text and listeners are
 * set by whoever holds the binding.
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
 * Binding of R.layout.loginlist_dialog_layout: each view the code reads, found by its id. The layout binds no
 * expressions, so a binding pass only clears the dirty flag.
 */
public class LoginListDialogBinding extends ViewDataBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot numbers follow the id names in alphabetical order, 1 for et_phone through 16 for
        // v_login_pin. The constructor reads each field from the slot given here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.et_phone, 1);
        sViewsWithIds.put(R.id.et_pin, 2);
        sViewsWithIds.put(R.id.rl_content, 3);
        sViewsWithIds.put(R.id.tv_area_code, 4);
        sViewsWithIds.put(R.id.tv_get_pin, 5);
        sViewsWithIds.put(R.id.tv_login_account, 6);
        sViewsWithIds.put(R.id.tv_login_one_key, 7);
        sViewsWithIds.put(R.id.tv_privacy_articles, 8);
        sViewsWithIds.put(R.id.tv_user_agreement, 9);
        sViewsWithIds.put(R.id.v_area_code_list, 10);
        sViewsWithIds.put(R.id.v_icon_articles, 11);
        sViewsWithIds.put(R.id.v_icon_close, 12);
        sViewsWithIds.put(R.id.v_icon_qq, 13);
        sViewsWithIds.put(R.id.v_icon_sina, 14);
        sViewsWithIds.put(R.id.v_icon_wechat, 15);
        sViewsWithIds.put(R.id.v_login_pin, 16);
    }

    @NonNull
    public final android.widget.EditText etPhone;
    @NonNull
    public final android.widget.EditText etPin;
    @NonNull
    public final android.widget.RelativeLayout rlContent;
    @NonNull
    public final android.widget.TextView tvAreaCode;
    @NonNull
    public final android.widget.TextView tvGetPin;
    @NonNull
    public final android.widget.TextView tvLoginAccount;
    @NonNull
    public final android.widget.TextView tvLoginOneKey;
    @NonNull
    public final android.widget.TextView tvPrivacyArticles;
    @NonNull
    public final android.widget.TextView tvUserAgreement;
    @NonNull
    public final android.view.View vAreaCodeList;
    @NonNull
    public final android.view.View vIconArticles;
    @NonNull
    public final android.view.View vIconClose;
    @NonNull
    public final android.view.View vIconQq;
    @NonNull
    public final android.view.View vIconSina;
    @NonNull
    public final android.view.View vIconWechat;
    @NonNull
    public final android.view.View vLoginPin;

    public LoginListDialogBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 is root slot 0 plus sixteen mapped ids, so the highest index used, 16, still fits.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, null, sViewsWithIds));
    }

    private LoginListDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.etPhone = (android.widget.EditText) bindings[1];
        this.etPin = (android.widget.EditText) bindings[2];
        this.rlContent = (android.widget.RelativeLayout) bindings[3];
        this.tvAreaCode = (android.widget.TextView) bindings[4];
        this.tvGetPin = (android.widget.TextView) bindings[5];
        this.tvLoginAccount = (android.widget.TextView) bindings[6];
        this.tvLoginOneKey = (android.widget.TextView) bindings[7];
        this.tvPrivacyArticles = (android.widget.TextView) bindings[8];
        this.tvUserAgreement = (android.widget.TextView) bindings[9];
        // The six v_ views are cast only to View, so any view type placed at those ids is
        // accepted. The other casts need an EditText, a RelativeLayout or a TextView.
        this.vAreaCodeList = (android.view.View) bindings[10];
        this.vIconArticles = (android.view.View) bindings[11];
        this.vIconClose = (android.view.View) bindings[12];
        this.vIconQq = (android.view.View) bindings[13];
        this.vIconSina = (android.view.View) bindings[14];
        this.vIconWechat = (android.view.View) bindings[15];
        this.vLoginPin = (android.view.View) bindings[16];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any non-zero value means a pass is pending; 1 is the only value invalidateAll
            // writes.
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // The read holds the same lock as the writes, so a check from another thread sees the
            // latest flag.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No layout variables exist, so every id is refused with false.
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
     * Every bit is set until the constructor's invalidateAll overwrites it with 1; Java runs this
     * initializer just after super(...).
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
