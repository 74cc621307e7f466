/*
 * Sends room chat text through two priced channels, a room broadcast and a fly-screen message, and
 * caches the quota (free uses, coupons, price) that the server returns for each. The public send
 * methods check the length, store the text, room and callback in fields, then either post at once
 * or first show a cost confirmation when no free use or coupon is left. The private send methods
 * read those fields, so they must be set first. The fetch methods load a quota ahead of time and
 * turn it into a label for display, using the same fields that each successful send refreshes.
 */
package com.alsania.show.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alsania.net.NetKeys;
import com.alsania.net.NetManager;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;
import com.talritix.ui.R;

import app.net.BaseHttpRequest;
import app.net.RequestOptions;
import app.net.RequestParams;
import app.net.ResponseCallback;

import org.json.JSONObject;

public class BarrageSender {
    private Context context;
    /**
     * -1 marks that no broadcast quota has been loaded yet; fetchBroadcastInfo treats any value
     * above -1 as a cached answer.
     */
    private int broadcastCouponCount = -1;
    private int broadcastPrice;
    /**
     * -1 until the fly quota is loaded; getFlyLabel shows the free-delivery text for it, and
     * sendFlyMessage skips the cost dialog because its check needs exactly 0.
     */
    private int flyFreeCount = -1;
    private int flyCouponCount;
    private int flyPrice;
    private String content;
    private int roomId;
    /**
     * Shared by both channels and replaced on every send call, so only the listener of the latest
     * send receives the server response.
     */
    private OnResultListener<JSONObject> callback;

    public BarrageSender(Context context) {
        this.context = context;
    }


    private void sendBroadcast() {
        // The progress dialog is dismissed in the response callback whatever the status.
        Utils.showProgressDialog(context);
        RequestOptions requestOptions = new RequestOptions(RequestOptions.TYPE_JSON);
        RequestParams params = new RequestParams();
        // The endpoint template takes the room id as its format argument; roomId must already be
        // set by sendBroadcastMessage.
        String url = String.format(NetManager.getInstance().getUrl(NetKeys.BROADCAST_URL), roomId);
        params.addParam("uid", AppPreferences.getLoginInfo(context).getUserId());
        params.addTextParam("text", content);
        BaseHttpRequest request2 = new BaseHttpRequest(url, params, requestOptions, context);
        request2.postSync(new ResponseCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object data) {
                Utils.dismissProgressDialog(context);
                JSONObject result = (JSONObject) data;
                int code = result.optInt(NetKeys.STATUS);
                // The raw response goes to the listener before the status is checked, so callers
                // also receive failures and must read the status themselves.
                if (callback != null) callback.onResult(result);
                // On success the server returns the remaining quota, which replaces the cached
                // values so the next label and the next cost check reflect this send.
                if (code == 0) {
                    JSONObject jsonObject = result.optJSONObject("data");
                    if (jsonObject != null) {
                        broadcastCouponCount = jsonObject.optInt("couponCount");
                        broadcastPrice = jsonObject.optInt("price");
                    }
                }
            }
        });
    }

    private void sendFly() {
        Utils.showProgressDialog(context);
        RequestOptions requestOptions = new RequestOptions(RequestOptions.TYPE_JSON);
        RequestParams params = new RequestParams();
        String url = String.format(NetManager.getInstance().getUrl(NetKeys.FLY_SCREEN_URL), roomId);
        params.addParam("uid", AppPreferences.getLoginInfo(context).getUserId());
        params.addTextParam("text", content);
        BaseHttpRequest request2 = new BaseHttpRequest(url, params, requestOptions, context);
        request2.postSync(new ResponseCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object data) {
                Utils.dismissProgressDialog(context);
                JSONObject result = (JSONObject) data;
                int code = result.optInt(NetKeys.STATUS);
                if (callback != null) callback.onResult(result);
                if (code == 0) {
                    JSONObject jsonObject = result.optJSONObject("data");
                    if (jsonObject != null) {
                        // optInt yields 0 for a missing key, so a reply without freeCount also
                        // clears the -1 marker.
                        flyFreeCount = jsonObject.optInt("freeCount");
                        flyCouponCount = jsonObject.optInt("couponCount");
                        flyPrice = jsonObject.optInt("price");
                    }
                }
            }
        });
    }

    private String getBroadcastLabel() {
        String desc = "";
        // Any count of 0 or less, including the unloaded -1, falls through to the price text; for
        // example couponCount 3 gives the remaining-coupon text with 3, while couponCount 0 and
        // price 10 give the price text with 10.
        if (broadcastCouponCount > 0)
            desc = String.format(context.getString(R.string.surpluse_broadcast_coupon_tex), broadcastCouponCount);
        else {
            desc = String.format(context.getString(R.string.input_broadcast_money_tex), broadcastPrice);
        }

        return desc;
    }

    private String getFlyLabel() {
        String desc = "";
        // Order matters: free uses first, then the unloaded marker, then coupons, then price; for
        // example freeCount 0 and couponCount 2 give the coupon text with 2, while freeCount 0 and
        // couponCount 0 give the price text.
        if (flyFreeCount > 0)
            desc = String.format(context.getString(R.string.surpluse_fly_free_tex), flyFreeCount);
        else if (flyFreeCount == -1) desc = context.getString(R.string.free_delivery_of_barrage);
        else if (flyCouponCount > 0)
            desc = String.format(context.getString(R.string.surpluse_fly_coupon_tex), flyCouponCount);
        else desc = String.format(context.getString(R.string.input_fly_money_tex), flyPrice);
        return desc;
    }

    /**
     * actionType selects both the channel to send on and the preference key that stores the "don't
     * ask again" choice.
     */
    private void showConfirmDialog(String desc, int actionType) {
        final PopupDialog popup = new PopupDialog();
        View view = View.inflate(context, R.layout.action_dialog, null);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb);
        view.findViewById(R.id.bt_use).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps are ignored so one confirmation cannot send the message twice.
                if (Utils.isFastDoubleClick())
                    return;
                // A checked box stores the choice for this actionType, and the matching
                // shouldShowAlert check in the send methods then skips this dialog.
                if (checkBox.isChecked())
                    AppPreferences.setAlertShown(true, actionType);
                popup.dismiss();
                // 14 is the value sendFlyMessage passes and 53 the one sendBroadcastMessage
                // passes; any other value only closes the dialog.
                if (actionType == 14) sendFly();
                else if (actionType == 53) sendBroadcast();
            }
        });
        TextView descView = ((TextView) view.findViewById(R.id.tv_content));
        descView.setText(desc);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing through the icon sends nothing and does not save the checkbox state.
                popup.dismiss();
            }
        });
        popup.show(context, view, 1, Gravity.CENTER);
    }

    private void showNoticeDialog(String desc) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.dialog_title_notice)
                .setMessage(desc)
                .setNegativeButton(R.string.dialog_button_confirm, null)
                .show();
    }


    public boolean isOverFlyLimit(String message) {
        int limits = LoginPrefs.getInstance().getFlyScreenWords();
        // A message exactly as long as the configured limit is allowed; only longer text is
        // rejected.
        return message.length() > limits;
    }

    public boolean isOverBroadcastLimit(String message) {
        // The broadcast limit is fixed at 50 characters: 50 passes and 51 is rejected.
        return message.length() > 50;
    }

    public void fetchBroadcastInfo(int roomId, final OnResultListener listener) {

        // Once a broadcast quota has been loaded, the label is built from the cached fields
        // without a network call.
        if (broadcastCouponCount > -1) {
            listener.onResult(getBroadcastLabel());
            return;
        }
        // The quota query sends no parameters; only the room id in the URL selects the data.
        RequestParams params = new RequestParams();
        String url = String.format(NetManager.getInstance().getUrl(NetKeys.BROADCAST_URL), roomId);
        RequestOptions options = new RequestOptions(RequestOptions.TYPE_JSON);
        BaseHttpRequest request = new BaseHttpRequest(url, params, options, context);
        request.postAsync(new ResponseCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object data) {
                JSONObject jsonObject = (JSONObject) data;
                int code = jsonObject.optInt(NetKeys.STATUS);
                String message = jsonObject.optString(NetKeys.MESSAGE);
                if (code == 0) {
                    JSONObject object = jsonObject.optJSONObject("data");
                    if (object != null) {
                        broadcastCouponCount = object.optInt("couponCount");
                        broadcastPrice = object.optInt("price");
                        // The label is delivered only when the reply has status 0 and a data
                        // object; every other reply shows the server message as a toast instead.
                        if (listener != null) listener.onResult(getBroadcastLabel());
                        return;
                    }
                }
                Utils.showToast(message);
            }
        });
    }

    public int getFlyCouponCount() {
        return flyCouponCount;
    }

    /**
     * Returns -1 before any fly quota has been loaded.
     */
    public int getFlyFreeCount() {
        return flyFreeCount;
    }

    /**
     * Unlike fetchBroadcastInfo there is no cache check, so every call queries the server and
     * overwrites the fly quota.
     */
    public void fetchFlyInfo(int roomId, final OnResultListener listener) {
        RequestParams params = new RequestParams();
        String url = String.format(NetManager.getInstance().getUrl(NetKeys.FLY_SCREEN_URL), roomId);
        RequestOptions options = new RequestOptions(RequestOptions.TYPE_JSON);
        BaseHttpRequest request = new BaseHttpRequest(url, params, options, context);
        request.postAsync(new ResponseCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object data) {
                JSONObject jsonObject = (JSONObject) data;
                int code = jsonObject.optInt(NetKeys.STATUS);
                String message = jsonObject.optString(NetKeys.MESSAGE);
                if (code == 0) {
                    JSONObject object = jsonObject.optJSONObject("data");
                    if (object != null) {
                        flyFreeCount = object.optInt("freeCount");
                        flyCouponCount = object.optInt("couponCount");
                        flyPrice = object.optInt("price");
                        if (listener != null) listener.onResult(getFlyLabel());
                        return;
                    }
                }
                Utils.showToast(message);
            }
        });
    }


    /**
     * Generic result callback; the label fetchers deliver a String and the send methods a
     * JSONObject.
     */
    public interface OnResultListener<T> {
        void onResult(T data);
    }


    public void sendBroadcastMessage(int roomId, String message, OnResultListener callback) {
        // The listener is stored even when the message is rejected for length, replacing any
        // earlier one.
        this.callback = callback;
        boolean isOverLimit = isOverBroadcastLimit(message);
        if (!isOverLimit) {
            this.content = message;
            this.roomId = roomId;
            // The cost dialog appears only when coupons are known to be exactly 0 and the user has
            // not suppressed it; with coupons unloaded (-1) or remaining, the broadcast posts
            // directly.
            if (broadcastCouponCount == 0 && AppPreferences.shouldShowAlert(53)) {
                String desc = String.format(context.getString(R.string.surpluse_broadcast_money_tex), broadcastPrice);
                showConfirmDialog(desc, 53);
            } else sendBroadcast();
        } else {
            // Over-limit text is not sent; only a notice dialog is shown.
            showNoticeDialog(context.getString(R.string.send_chat_msg_over_max_note));
        }
    }

    public void sendFlyMessage(int roomId, String message, OnResultListener callback) {
        this.callback = callback;
        boolean isOverLimit = isOverFlyLimit(message);
        if (!isOverLimit) {
            this.content = message;
            this.roomId = roomId;
            // 判断余额是否足够
            if (flyFreeCount == 0 && flyCouponCount == 0 && AppPreferences.shouldShowAlert(14)) {
                // Reached only when neither free uses nor coupons are left; for example freeCount
                // 0, couponCount 0 and price 5 show the cost text with 5.
                String desc = String.format(context.getString(R.string.surpluse_fly_money_tex), flyPrice);
                showConfirmDialog(desc, 14);
            } else sendFly();
        } else {
            // The over-limit notice comes from stored login settings, unlike the fixed broadcast
            // notice.
            String messageMax = LoginPrefs.getInstance().getFlyScreenAlertMessage();
            showNoticeDialog(messageMax);
        }
    }
}
