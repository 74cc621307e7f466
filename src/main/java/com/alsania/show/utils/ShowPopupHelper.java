/*
 * Asks the server how the room should prompt the viewer, then schedules a delayed poster dialog or
 * a recharge tip, each capped by a per-day count kept in AppPreferences. requestPopup stores its
 * callback in pendingRequest, and a reply is used only if that callback is still the current one.
 * onRefresh and onDestroy clear it and cancel scheduled runnables, so stale replies and timers do
 * nothing. A CodedUpdate event can also open the poster dialog at once.
 */
package com.alsania.show.utils;

import android.os.Handler;

import com.alsania.net.NetKeys;
import com.alsania.show.view.PosterDialog;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.Utils;

import app.event.CodedUpdate;
import app.net.BaseHttpRequest;
import app.net.RequestOptions;
import app.net.RequestParams;
import app.net.ResponseCallback;

import app.live.room.model.PopupListener;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

public class ShowPopupHelper implements ShowObserver {
    private AudioShowActivity activity;
    /**
     * Runs the delayed show actions; set to null by onDestroy, which turns later scheduling into a
     * no-op.
     */
    private Handler handler = new Handler();
    private PopupListener listener;
    private PosterDialog popupDialog;
    /**
     * Identity token for the latest request; replies from older or cancelled requests fail the ==
     * this check.
     */
    private ResponseCallback pendingRequest;

    public ShowPopupHelper(AudioShowActivity showActivity, PopupListener popupListener) {
        onRoomUpdate();
        this.activity = showActivity;
        this.listener = popupListener;
        EventBus.getDefault().register(this);
    }

    private void showPopupDialog() {
        // The count goes up each time the dialog actually opens, not when it is scheduled, so
        // scheduleShowDialog compares against dialogs already shown.
        AppPreferences.countKissAnchorDialog();
        if (this.popupDialog == null) {
            this.popupDialog = new PosterDialog(this.activity);
        }
        this.popupDialog.showPoster();
    }

    @Override
    public void onRoomUpdate() {
        ShowObserverRegistry.registerObserver(this);
    }

    @Override
    public void onRefresh() {
        PosterDialog posterDialog = this.popupDialog;
        if (posterDialog != null) {
            posterDialog.dismissDialog();
        }
        Handler currentHandler = this.handler;
        if (currentHandler != null) {
            currentHandler.removeCallbacksAndMessages(null);
        }
        // Dropping the token makes a reply still in flight be ignored after a refresh, while the
        // handler stays usable for new schedules.
        this.pendingRequest = null;
    }

    public void requestPopup() {
        RequestParams requestParams = new RequestParams();
        RequestOptions requestOptions = new RequestOptions(RequestOptions.TYPE_JSON);
        // The room id is formatted into the popup URL, and the callback is stored as
        // pendingRequest before the request is sent.
        new BaseHttpRequest(BaseHttpRequest.resolveUrl(String.format(NetKeys.ROOM_POPUP_URL, new Object[]{Integer.valueOf(this.activity.getRoomId())}), 1), requestParams, requestOptions, this.activity).postAsync(this.pendingRequest = new ResponseCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object obj) {
                JSONArray entities;
                JSONObject response = (JSONObject) obj;
                // Needs status 0 and a data.entities array; anything else leaves no popup
                // scheduled.
                if (ShowPopupHelper.this.pendingRequest == this && response != null && response.optInt("status") == 0 && response.optJSONObject("data") != null && (entities = response.optJSONObject("data").optJSONArray("entities")) != null) {
                    // Only the first non-null entity is handled.
                    for (int i = 0; i < entities.length(); i++) {
                        JSONObject entity = entities.optJSONObject(i);
                        if (entity != null) {
                            int popupType = entity.optInt("popupType");
                            // Type 1 schedules the poster dialog and type 2 the recharge tip, each
                            // only when popupStatus is 1; any other type ends processing.
                            if (popupType == 1) {
                                if (entity.optInt("popupStatus") == 1) {
                                    ShowPopupHelper.this.scheduleShowDialog(entity.optInt("durationSecond"), entity.optInt("totalCountPerDay"));
                                    return;
                                }
                                return;
                            } else if (popupType == 2) {
                                if (entity.optInt("popupStatus") == 1) {
                                    ShowPopupHelper.this.scheduleRechargeTip(entity.optInt("durationSecond"), entity.optInt("totalCountPerDay"));
                                    return;
                                }
                                return;
                            } else {
                                return;
                            }
                        }
                    }
                }
            }
        });
    }

    public void dismissPopup() {
        // Bumps the first-recharge counter in AppPreferences.
        AppPreferences.countFirstRechargeDialog();
    }

    public void scheduleRechargeTip(int durationSecond, int totalCountPerDay) {
        if (Utils.isPopupDisabled()) {
            return;
        }
        // A missing totalCountPerDay reads as 0 through optInt, so the tip is then never
        // scheduled.
        if (this.handler != null && AppPreferences.getFirstRechargeCount() < totalCountPerDay) {
            this.handler.postDelayed(new Runnable() {
                public void run() {
                    if (ShowPopupHelper.this.listener != null) {
                        ShowPopupHelper.this.listener.showRechargeTip();
                    }
                }
            }, (long) (durationSecond * 1000));
        }
    }

    public void scheduleShowDialog(int durationSecond, int totalCountPerDay) {
        if (Utils.isPopupDisabled()) {
            return;
        }
        // Same cap pattern as scheduleRechargeTip, but checked against the count that
        // showPopupDialog increments.
        if (this.handler != null && AppPreferences.getKissAnchorCount() < totalCountPerDay) {
            this.handler.postDelayed(new Runnable() {
                public void run() {
                    ShowPopupHelper.this.showPopupDialog();
                }
            }, (long) (durationSecond * 1000));
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        PosterDialog posterDialog = this.popupDialog;
        if (posterDialog != null) {
            posterDialog.release();
        }
        Handler currentHandler = this.handler;
        if (currentHandler != null) {
            currentHandler.removeCallbacksAndMessages(null);
            // Nulling the handler makes both schedule methods skip posting from now on.
            this.handler = null;
        }
        this.pendingRequest = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(CodedUpdate codedUpdate) {
        // Opens the poster dialog at once when args[0] is 2 and code is 1, honouring the disabled
        // flag but not the daily cap.
        if (((Integer) codedUpdate.args[0]).intValue() == 2 && codedUpdate.code == 1) {
            if (Utils.isPopupDisabled()) {
                return;
            }
            showPopupDialog();
        }
    }
}
