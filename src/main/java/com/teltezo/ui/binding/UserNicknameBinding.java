package com.teltezo.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

/**
 * A row that shows a nickname (the receivers' list), besides the gift row's views: slot 9 of the
 * bound views is the nickname view. ShowGiftPopupItemBinding binds R.layout.show_gift_popup_item,
 * which both the gift count list and the receivers' list show.
 */
public abstract class UserNicknameBinding extends GiftItemBinding {

    @NonNull
    public final android.widget.TextView nicknameView;

    protected UserNicknameBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, bindings);
        this.nicknameView = (android.widget.TextView) bindings[9];
    }
}
