/*
 * Base for bindings that expose a list, its pull-to-refresh wrapper and a title. It stores the
 * three views and leaves view mapping, dirty tracking and binding passes to the subclass.
 */
package com.teltezo.ui.binding;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.alsania.view.PullToRefreshAnchorView;

/**
 * A pull-to-refresh list with a title: the views of R.layout.room_pk_regals_dialog_layout, set once
 * by the subclass's constructor.
 */
public abstract class RefreshListBinding extends ViewDataBinding {

    public final ListView listView;
    public final PullToRefreshAnchorView refreshView;
    public final TextView titleText;

    /**
     * bindingComponent is typed Object and passed to the superclass unchanged; the three views are
     * stored as given, with no null check.
     */
    protected RefreshListBinding(@Nullable Object bindingComponent, View root, int localFieldCount
        , ListView listView, PullToRefreshAnchorView refreshView, TextView titleText) {
        super(bindingComponent, root, localFieldCount);
        this.listView = listView;
        this.refreshView = refreshView;
        this.titleText = titleText;
    }
}
