package com.teltezo.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.talritix.ui.R;

/**
 * Binding of R.layout.show_gift_popup_item, a row of the gift panel's drop-down: the gift count
 * list binds it as a gift row (its count text), the receivers' list as a nickname row.
 */
public class ShowGiftPopupItemBinding extends UserNicknameBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.count_text, 1);
        sViewsWithIds.put(R.id.nickname_view, 9);
    }

    public ShowGiftPopupItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
    }
}
