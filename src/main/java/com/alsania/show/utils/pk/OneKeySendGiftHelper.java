/*
 * Shows a one-tap gift button during a PK and sends the gift to a given user. The constructor
 * inflates the button into the supplied root and keeps its image views. On subtype 1, showGift
 * fills the images, stores the scene and PK id and binds a click handler that sends this message's
 * gift; subtype 2 hides the button. sendGift posts the request, and the response either hides the
 * button and updates the room's money, offers a retry, offers a recharge or shows a toast.
 * Outcomes are reported through trackResult, and the sending flag blocks a second request until
 * the current one finishes.
 */
package com.alsania.show.utils.pk;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.net.BaseHttpRequest;
import app.net.RequestOptions;
import app.net.RequestParams;
import app.net.ResponseCallback;
import com.alsania.domain.UserInfo;
import com.alsania.manager.ImageLoader2;
import com.alsania.manager.ResourceConfig;
import com.alsania.ui.ProductsActivity;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;
import com.alsania.utils.AppPreferences;
import com.talritix.ui.R;

import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

import org.json.JSONObject;

public class OneKeySendGiftHelper {
    private AudioShowActivity activity;
    /**
     * Taken from the latest subtype 1 message and reused by sendGift and by each tracking event
     * until the next one arrives.
     */
    private String scene;
    private String pkId;
    private ImageView giftIcon;
    private ImageView strikeView;
    private ImageView giftCountView;
    private ImageView bgView;
    private View rootView;
    /**
     * True from the start of a request until its callback runs; taps in between are dropped.
     */
    private boolean sending;

    public OneKeySendGiftHelper(AudioShowActivity activity, ViewGroup rootView) {
        this.activity = activity;
        this.rootView = rootView;
        // Inflated with attach set to true, so the views below are looked up inside the supplied
        // root.
        LayoutInflater.from(activity).inflate(R.layout.layout_onekey_send_gift, rootView, true);
        giftIcon = (ImageView) rootView.findViewById(R.id.iv_onekey_gift);
        bgView = (ImageView) rootView.findViewById(R.id.iv_onekey_send_gift_bg);
        strikeView = (ImageView) rootView.findViewById(R.id.iv_onekey_send_gift);
        giftCountView = (ImageView) rootView.findViewById(R.id.iv_onekey_gift_num);
    }

    /**
     * Counts the attempt as failed as soon as the dialog opens. The positive button opens the
     * product page with the current room id and ignores rapid repeat taps.
     */
    private void showRechargeDialog(String message) {
        trackResult(false);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.send_gift_alert)
                .setMessage(message)
                .setPositiveButton(R.string.get_money_free, (dialog, which) -> {
                    if (Utils.isFastClick()) {
                        return;
                    }
                    Intent intent = new Intent(activity, ProductsActivity.class);
                    intent.putExtra("roomid", activity.getRoomId());
                    activity.startActivity(intent);
                })
                .setNegativeButton(R.string.negative, null)
                .show();
    }

    /**
     * flag is 1 for a first tap and 2 when the gift is resent from the retry dialog. The room id
     * goes into the URL path, so room 123 gives v2/yrooms/123/sendGift, and the other values are
     * sent as JSON parameters.
     */
    private void sendGift(int giftId, int giftTplId, int giftNum, int fuid, int roomId, int flag) {
        if (sending) {
            return;
        }
        sending = true;
        RequestParams params = new RequestParams();
        params.putInt("giftId", giftId);
        params.putInt("giftTplId", giftTplId);
        params.putInt("giftNum", giftNum);
        params.putInt("fuid", fuid);
        params.putString("scene", scene);
        params.putInt("flag", flag);
        RequestOptions options = new RequestOptions(RequestOptions.TYPE_JSON);
        String urlPath = String.format("v2/yrooms/%d/sendGift", roomId);
        String url = BaseHttpRequest.resolveUrl(urlPath, 1);
        BaseHttpRequest request = new BaseHttpRequest(url, params, options, activity);
        request.postSync(new ResponseCallback() {

            @Override
            public void onRequestFinish(BaseHttpRequest request, Object respJSON) {
                // Cleared before the response is inspected, so any outcome, including a non-JSON
                // one, allows the next tap.
                sending = false;
                if (respJSON instanceof JSONObject) {
                    JSONObject jMessage = (JSONObject) respJSON;
                    int statusCode = jMessage.optInt("statuscode");
                    String tips = jMessage.optString("message");
                    JSONObject jData = jMessage.optJSONObject("data");
                    if (statusCode == 0 && jData != null) {
                        rootView.setVisibility(View.GONE);
                        // A missing money field reads as -1, which leaves the stored balance
                        // unchanged.
                        int money = jData.optInt("money", -1);
                        if (money >= 0) {
                            activity.roomBaseInfo.setMoney(money);
                        }
                        trackResult(true);
                    } else if (statusCode == -4031037 || statusCode == -4031038) {
                        showRetryDialog(giftId, giftTplId, giftNum, fuid, roomId, tips);
                    } else if (statusCode == -300) {
                        showRechargeDialog(tips);
                    } else {
                        Utils.showToast(tips);
                        trackResult(false);
                    }
                }
            }
        });
    }

    /**
     * Resending goes back through sendGift, so the sending guard and the response handling apply
     * again.
     */
    private void showRetryDialog(int giftId, int giftTplId, int giftNum, int fuid, int roomId, String message) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.send_gift_alert)
                .setMessage(message)
                .setPositiveButton(R.string.positive, (dialog, which) -> {
                    if (Utils.isFastClick()) {
                        return;
                    }
                    sendGift(giftId, giftTplId, giftNum, fuid, roomId, 2);
                })
                .setNegativeButton(R.string.negative, (dialog, which) -> trackResult(false))
                .show();
    }

    /**
     * Reports a click result with the room, PK id and scene; pkId and scene are null until
     * showGift has handled a subtype 1 message.
     */
    private void trackResult(boolean succeed) {
        EventTracker tracker = EventTracker.getInstance();
        EventBuilder eventBuilder = EventBuilder.create();
        eventBuilder.setPage("Room");
        eventBuilder.setModule("PK");
        eventBuilder.setElement("OnekeySendgift");
        eventBuilder.setAction(EventAction.Click);
        eventBuilder.putInt("roomId", activity.getRoomId());
        eventBuilder.putString("Pkid", pkId);
        eventBuilder.putString("Pktype", scene);
        eventBuilder.putBoolean("success", succeed);
        tracker.track(eventBuilder.build());
    }

    public void hideGiftView() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * Subtype 1 shows and fills the button and records a view event, subtype 2 hides it, and other
     * subtypes are ignored. Returns at once when there is no root view.
     */
    public void showGift(JSONObject jMessage, int fuid) {
        if (rootView == null) {
            return;
        }
        int subtype = jMessage.optInt("subtype");
        if (subtype == 1) {
            rootView.setVisibility(View.VISIBLE);
            scene = jMessage.optString("scene");
            pkId = jMessage.optString("pkId");
            // These gift values and fuid are captured by the click listener below, and each
            // subtype 1 message replaces that listener.
            int giftId = jMessage.optInt("giftId");
            int giftTplId = jMessage.optInt("giftTplId");
            int giftNum = jMessage.optInt("giftNum");
            String countPic = jMessage.optString("countPic");
            String bg = jMessage.optString("bg");
            String strikePic = jMessage.optString("strikePic");
            int roomId = activity.getRoomId();
            ImageLoader2.displayImage(ResourceConfig.getGiftUrl(Integer.toString(giftId)), giftIcon);
            ImageLoader2.displayImage(countPic, giftCountView);
            ImageLoader2.displayImage(bg, bgView);
            ImageLoader2.displayImage(strikePic, strikeView);
            bgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInfo userInfo = AppPreferences.getLoginInfo(activity);
                    // Users without a bound mobile number are asked to bind one first
                    if (!userInfo.isMobileBound() && userInfo.getVerifyStatus() == 0) {
                        String bindMessageUrl = ResourceConfig.getBindMobileUrl();
                        activity.openWebPage(bindMessageUrl);
                        return;
                    }
                    // Reaching this line means the account is bound or verified; the first send
                    // uses flag 1.
                    sendGift(giftId, giftTplId, giftNum, fuid, roomId, 1);
                }
            });
            // Tracked as a view event each time the button is shown, separate from the click
            // results sent by trackResult.
            EventTracker tracker = EventTracker.getInstance();
            EventBuilder eventBuilder = EventBuilder.create();
            eventBuilder.setPage("Room");
            eventBuilder.setModule("PK");
            eventBuilder.setElement("OnekeySendgift");
            eventBuilder.setAction(EventAction.View);
            eventBuilder.putInt("roomId", activity.getRoomId());
            eventBuilder.putString("Pkid", pkId);
            eventBuilder.putString("Pktype", scene);
            tracker.track(eventBuilder.build());
        } else if (subtype == 2) {
            hideGiftView();
        }
    }

    public void onDestroy() {

    }

    public void dismiss() {
        hideGiftView();
    }
}
