/*
 * Runs a sale-key purchase flow inside a room. loadSaleInfo sends request 200056 with the user,
 * room and sale key, and the reply comes back through handler into handleResponse. If the reply's
 * success flag is set, it is only reported. Otherwise, when the reply has a positive cost, a
 * TrueLovePayView sheet offers Alipay or WeChat Pay. The chosen method is paid through a lazily
 * built PayController, using the reply's cost and product ids. SaleKeyReport is told of each
 * trigger, view, exit and charge with the current source.
 */
package com.alsania.utils.pay;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import app.report.sale.SaleKeyReport;

import com.alsania.net.NetKeys;
import com.alsania.service.MessageDispatcher;
import com.alsania.service.RequestTask2;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;
import com.talritix.ui.R;

import java.util.HashMap;

import org.json.JSONObject;

public class RechargePresenter implements View.OnClickListener {
    private PayController payHelper;
    private int roomId;
    private int uid;
    /**
     * True from sending a request until its reply is handled, so repeated triggers do not stack
     * requests.
     */
    private boolean requested;
    private String saleKey;
    private SaleKeyReport.TriggerPage source = SaleKeyReport.TriggerPage.UNKNOWN;
    private PopupDialog dialog;
    /**
     * cost and both product ids come from the latest reply and are used later by payWith.
     */
    private double cost;
    private int wxProductId;
    private int alipayProductId;

    public RechargePresenter(BaseActivity activity, int roomId) {
        this.activity = activity;
        // The user id is read once here; a later login change is not picked up.
        uid = AppPreferences.getLoginInfo(activity).getUserId();
        this.roomId = roomId;
    }

    private void ensurePayHelper() {
        if (payHelper == null)
            payHelper = new PayController(activity);
    }

    private BaseActivity activity;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler == null) {
                return;
            }
            handleResponse(msg.what, msg.obj, msg.arg1);
        }
    };

    private void handleResponse(Object... args) {
        // Cleared before the liveness check, so a reply arriving after the activity is gone still
        // unblocks loadSaleInfo.
        requested = false;
        if (!Utils.isActivityAlive(activity)) return;
        MessageDispatcher.unregisterActivity(activity);

        int respCmdId = (int) args[0];
        HashMap<String,Object> response = (HashMap<String, Object>) args[1];
        if (response == null)
            return;
        int code = (int) response.get(NetKeys.STATUS_CODE);
        String message = (String) response.get(NetKeys.MESSAGE);

        // Only replies to the request id sent by loadSaleInfo are handled; a non-zero code shows
        // the server message as a toast.
        if (200056 == respCmdId) {
            if (code == 0) {
                if (response.containsKey("data")) {
                    JSONObject data = (JSONObject) response.get("data");
                    if (data != null) {
                        boolean success = data.optBoolean("success");
                        String text = data.optString("text");
                        cost = data.optDouble("cost");
                        wxProductId = data.optInt("weixinProductId");
                        alipayProductId = data.optInt("alipayProductId");
                        int coinAmount = data.optInt("coinAmount");
                        boolean showCoinAmount = data.optBoolean("showCoinAmount");
                        if (success) {
                            SaleKeyReport.reportSaleKeySuccess(roomId, saleKey, source);
                        } else {
                            // No sheet is shown for a zero or negative cost. Example: cost 6.0
                            // with coinAmount 100 shows 6.0元, plus 100乐币 when showCoinAmount is
                            // true.
                            if (cost > 0) {
                                showPayDialog(text, coinAmount, showCoinAmount);
                            }
                        }

                    }
                }
            } else {
                Utils.showToast(message);
            }
        }
    }

    public void loadSaleInfo(String action) {
        // Skips empty actions and any call while a request is pending; the trigger is reported
        // before the request is sent.
        if (requested || TextUtils.isEmpty(action)) return;
        SaleKeyReport.reportSaleKeyTrigger(roomId, action, source);
        this.saleKey = action;
        requested = true;
        HashMap<Object, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("roomId", roomId);
        params.put("saleKey", action);
        RequestTask2 task = new RequestTask2(200056, params);
        activity.addTask(task, activity, handler);
    }

    public void release() {
        reset();
        if (payHelper != null) {
            payHelper.release();
        }
    }

    /**
     * Refreshes roomId only for an AudioShowActivity and removes queued messages, so a reply
     * already posted to the handler is dropped.
     */
    public void reset() {
        if (activity instanceof AudioShowActivity)
            roomId = ((AudioShowActivity) activity).getRoomId();
        saleKey = null;
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        if (payHelper != null)
            payHelper.reset();
    }

    public void setSource(SaleKeyReport.TriggerPage source) {
        this.source = source;
    }

    @Override
    public void onClick(View v) {
        // The ids belong to the TrueLovePayView layout; 116 and 131 are the same Alipay and WeChat
        // codes that RechargeDialog uses.
        switch (v.getId()) {
            case R.id.iv_close:
                dialog.dismiss();
                break;
            case R.id.ll_alipay:
                payWith(116, alipayProductId);
                break;
            case R.id.ll_wechatpay:
                payWith(131, wxProductId);
                break;
            default:
                break;
        }
    }

    /**
     * Closes the sheet first, reports the charge with the chosen product id, then pays the cost
     * from the last reply in the current room.
     */
    private void payWith(int payMethod, int productId) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        ensurePayHelper();
        SaleKeyReport.reportSaleKeyCharge(source, roomId, saleKey, productId);
        payHelper.paySale(payMethod, productId, cost, roomId);
    }

    public void showPayDialog(String text, int coinBalance, boolean showCoinBalance) {
        if (dialog == null) {
            dialog = new PopupDialog();
        }
        // A visible sheet is left as it is, so a second failing reply neither reports another view
        // nor rebuilds the sheet.
        if (dialog.isShowing()) {
            return;
        }
        SaleKeyReport.reportSaleKeyView(source, roomId, saleKey, text, coinBalance);
        TrueLovePayView payView = new TrueLovePayView(this, activity, text, cost + "元", coinBalance + "乐币", showCoinBalance);
        dialog.showWithStyle(activity, payView.createView(), 1f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(251f), 0, R.style.dialog);
        // Reports an exit with the text and balance of this showing when the sheet closes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                SaleKeyReport.reportSaleKeyExit(source, roomId, saleKey, text, coinBalance);
            }
        });
    }

}
