/*
 * Holds references to the title layout's text view and its content container, which a binding
 * subclass fills in.
 */
package com.teltezo.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class TitleBinding extends ViewDataBinding {

    public final ConstraintLayout contentContainer;

    public final TextView titleView;

    /**
     * Argument order is the container first, then the title.
     */
    protected TitleBinding(@Nullable Object bindingComponent, View root, int localFieldCount
        , ConstraintLayout contentContainer, TextView titleView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.contentContainer = contentContainer;
        this.titleView = titleView;
    }

}
