/*
 * Builds the empty-state card for the PK contribution list: a vertical, horizontally centred
 * layout holding an inflated view with a send-gift button. The constructor keeps the PK and room
 * ids only so trackEvent can tag analytics events with them. Each attach to a window records a
 * View event. Each button click records a Click event, posts a room command asking for the gift
 * dialog on the default EventBus, and then calls the listener set through
 * setOnSendGiftBtnClickListener, if there is one.
 */
package com.alsania.show.utils.pk.center.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import com.teltezo.ui.binding.PkRegalsDialogEmptyBinding;
import com.alsania.utils.VisibilityUtils;
import com.talritix.ui.R;

import app.event.RoomCommand;
import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

import org.greenrobot.eventbus.EventBus;

/**
 * 贡献榜的空白头布局
 */
@SuppressLint("ViewConstructor")
public class PkRegalsDialogEmptyHeader extends LinearLayout {
    private PkRegalsDialogEmptyBinding binding;
    /**
     * Optional extra click handling that may stay null; it runs only after the Click event is
     * tracked and the gift-dialog command is posted.
     */
    private View.OnClickListener sendGiftClickListener;
    private int roomId, pkType, pkId;

    public PkRegalsDialogEmptyHeader(Context context, boolean self, int pkId, int pkType, int roomId, int pkPhase) {
        super(context);

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        this.pkId = pkId;
        this.pkType = pkType;
        this.roomId = roomId;
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.pk_regals_dialog_empty_view, this, true);
        // A pkPhase of 2 always hides the button. Otherwise the button shows only when self is
        // true.
        binding.sendGiftButton.setVisibility(pkPhase == 2 ? View.GONE : VisibilityUtils.toVisibility(self));
        // Order on click: track first, then ask the room for the gift dialog, then let the owner
        // react, for example by closing its own dialog.
        binding.sendGiftButton.setOnClickListener(view -> {
            trackEvent(EventAction.Click);
            EventBus.getDefault().post(new RoomCommand(RoomCommand.RoomAction.SHOW_GIFT_DIALOG, new RoomCommand.PayloadValue()));
            if (sendGiftClickListener != null) {
                sendGiftClickListener.onClick(view);
            }
        });
    }

    /**
     * Builds one event for page Room, module PK, element OnekeySupport, with the given action and
     * the three ids the constructor saved.
     */
    private void trackEvent(EventAction action) {
        EventTracker tracker = EventTracker.getInstance();
        EventBuilder builder = EventBuilder.create();
        builder.setPage("Room");
        builder.setModule("PK");
        builder.setElement("OnekeySupport");
        builder.setAction(action);
        builder.putParam("Pkid", pkId);
        builder.putParam("Pktype", pkType);
        builder.putParam("roomId", roomId);
        tracker.track(builder.build());
    }

    /**
     * Runs on each attach to a window, so each attach records one View event.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        trackEvent(EventAction.View);
    }

    /**
     * Replaces any earlier listener; passing null leaves only the tracking and the EventBus post
     * on click.
     */
    public void setOnSendGiftBtnClickListener(View.OnClickListener listener) {
        sendGiftClickListener = listener;
    }
}
