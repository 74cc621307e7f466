package com.alsania.utils.pay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.alsania.net.NetKeys;
import com.alsania.service.RequestTask2;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.YBWebviewRecharge;
import com.alsania.utils.AppConfig;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.Utils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.talritix.ui.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Pays for one recharge product. It places the order with the app's backend (RT 10076), hands the
 * order to the channel of the pay type (116 Alipay, 131 WeChat Pay, any other type, e.g. 121 bank
 * card or 122 credit card, the YB web recharge page) and, when the channel says the order was
 * paid, asks the backend for the order's state (RT 10077). Only that answer can report a payment
 * as done.
 */
public class PayController {

    public static final int TYPE_ALIPAY = 116;
    public static final int TYPE_WXPAY = 131;
    public static final int TYPE_YB_CREDIT = 122;

    private static final int RT_ORDER = 10076;
    private static final int RT_ORDER_STATUS = 10077;
    /** Not a request id: the Alipay result posted from the paying thread. */
    private static final int MSG_ALIPAY_RESULT = 1;

    private BaseActivity activity;
    private IWXAPI wxApi;
    /** True from placing an order until its channel has answered or the pay was dropped. */
    private boolean paying;
    private boolean released;
    private int payType;
    private String orderId;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A pay dropped by cancel, reset or release ignores its late answers.
            if (released || !paying || !Utils.isActivityAlive(activity)) {
                paying = false;
                return;
            }
            switch (msg.what) {
                case RT_ORDER:
                    onOrderPlaced((HashMap<Object, Object>) msg.obj);
                    break;
                case MSG_ALIPAY_RESULT:
                    onAlipayResult((Map<String, String>) msg.obj);
                    break;
                case RT_ORDER_STATUS:
                    onOrderStatus((HashMap<Object, Object>) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    public PayController(BaseActivity activity) {
        this.activity = activity;
    }

    public boolean isPaying() {
        return paying;
    }

    /**
     * Pays for productId through the channel of type. The backend prices the product, so amount
     * (yuan), price and cost only tell what the caller showed.
     */
    public void pay(int type, int productId, int amount) {
        placeOrder(type, productId, 0);
    }

    /** Like pay, for an offer shown in room roomId. */
    public void payInRoom(int type, int productId, int price, int roomId) {
        placeOrder(type, productId, roomId);
    }

    /** Pays a room sale of cost yuan. */
    public void paySale(int type, int productId, double cost, int roomId) {
        placeOrder(type, productId, roomId);
    }

    private void placeOrder(int type, int productId, int roomId) {
        if (released || !Utils.isActivityAlive(activity)) {
            return;
        }
        if (paying) {
            Utils.showToastRes(activity, R.string.paying_wait);
            return;
        }
        paying = true;
        payType = type;
        orderId = null;
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("fuid", AppPreferences.getLoginInfo(activity).getUserId());
        params.put("type", type);
        params.put("category", 1);
        params.put("product_id", productId);
        params.put("vip_productid", 0);
        params.put("roomid", roomId);
        Utils.showProgressDialog(activity);
        activity.addTask(new RequestTask2(RT_ORDER, params), activity, handler);
    }

    private void onOrderPlaced(HashMap<Object, Object> result) {
        Utils.dismissProgressDialog(activity);
        if (result == null) {
            stop("下单失败，请稍后再试");
            return;
        }
        if (intValue(result.get(NetKeys.KEY_CODE), -1) != NetKeys.CODE_SUCCESS) {
            stop(text(result, NetKeys.KEY_MESSAGE, "下单失败，请稍后再试"));
            return;
        }
        // ret 0 is an order waiting for its payment; any other ret tells why there is none.
        if (intValue(result.get("ret"), 0) != 0) {
            stop(text(result, "retmsg", "下单失败，请稍后再试"));
            return;
        }
        orderId = text(result, "orderid", null);
        if (orderId == null) {
            stop("下单失败，请稍后再试");
            return;
        }
        switch (payType) {
            case TYPE_ALIPAY:
                payWithAlipay(result);
                break;
            case TYPE_WXPAY:
                payWithWeChat(result);
                break;
            default:
                payWithWeb(result);
                break;
        }
    }

    /** Alipay's cashier blocks, so it runs on its own thread and posts its answer back. */
    private void payWithAlipay(HashMap<Object, Object> order) {
        // The backend's signed order string; the order id when it sends none.
        final String orderInfo = text(order, "orderinfo", orderId);
        final BaseActivity payActivity = activity;
        final Handler answer = handler;
        new Thread() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(payActivity).payV2(orderInfo, true);
                answer.obtainMessage(MSG_ALIPAY_RESULT, result).sendToTarget();
            }
        }.start();
    }

    private void onAlipayResult(Map<String, String> result) {
        String status = result != null ? result.get("resultStatus") : null;
        if ("9000".equals(status) || "8000".equals(status) || "6004".equals(status)) {
            // Paid or still being processed: the backend's record decides.
            checkOrder();
        } else if ("6001".equals(status)) {
            stop("支付已取消");
        } else {
            String memo = result != null ? result.get("memo") : null;
            stop(TextUtils.isEmpty(memo) ? "支付失败" : memo);
        }
    }

    /** WeChat answers in its own entry activity, so the pay ends here once WeChat has the order. */
    private void payWithWeChat(HashMap<Object, Object> order) {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(activity, AppConfig.appId, true);
            wxApi.registerApp(AppConfig.appId);
        }
        if (!wxApi.isWXAppInstalled()) {
            stop("请先安装微信");
            return;
        }
        PayReq req = new PayReq();
        req.appId = text(order, "appid", AppConfig.appId);
        req.partnerId = text(order, "partnerid", null);
        req.prepayId = text(order, "prepayid", null);
        req.nonceStr = text(order, "noncestr", null);
        req.timeStamp = text(order, "timestamp", null);
        req.packageValue = text(order, "package", "Sign=WXPay");
        req.sign = text(order, "sign", null);
        req.extData = orderId;
        if (wxApi.sendReq(req)) {
            paying = false;
        } else {
            stop("微信支付启动失败");
        }
    }

    /** Bank and credit card recharges are paid on the web page the backend names for the order. */
    private void payWithWeb(HashMap<Object, Object> order) {
        String url = text(order, "url", null);
        if (url == null) {
            stop("暂不支持该支付方式");
            return;
        }
        Intent intent = new Intent(activity, YBWebviewRecharge.class);
        intent.putExtra("url", url);
        intent.putExtra("title", payType == TYPE_YB_CREDIT ? "信用卡支付" : "银行卡支付");
        activity.startActivity(intent);
        paying = false;
    }

    private void checkOrder() {
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("orderid", orderId);
        activity.addTask(new RequestTask2(RT_ORDER_STATUS, params), activity, handler);
    }

    private void onOrderStatus(HashMap<Object, Object> result) {
        if (result != null && intValue(result.get(NetKeys.KEY_CODE), -1) == NetKeys.CODE_SUCCESS
                && Boolean.TRUE.equals(result.get("paid"))) {
            stop(text(result, "retmsg", "充值成功"));
        } else {
            stop(result != null ? text(result, "retmsg", text(result, NetKeys.KEY_MESSAGE, "订单未支付")) : "订单未支付");
        }
    }

    /** Ends the running pay and tells the user why. */
    private void stop(String message) {
        paying = false;
        Utils.showToast(activity, message);
    }

    /** Drops the running pay: its late answers are ignored. */
    public void cancel() {
        if (paying) {
            Utils.dismissProgressDialog(activity);
        }
        paying = false;
        handler.removeCallbacksAndMessages(null);
    }

    /** Drops the running pay and forgets its order. */
    public void reset() {
        cancel();
        orderId = null;
        payType = 0;
    }

    /** For the owner's end: no pay starts after this. */
    public void release() {
        reset();
        released = true;
        if (wxApi != null) {
            wxApi.detach();
            wxApi = null;
        }
        activity = null;
    }

    private static int intValue(Object value, int fallback) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return value != null ? Utils.parseInt(String.valueOf(value)) : fallback;
    }

    /** The value under key as text, or fallback when it is missing or empty. */
    private static String text(HashMap<Object, Object> map, String key, String fallback) {
        Object value = map.get(key);
        return value == null || String.valueOf(value).length() == 0 ? fallback : String.valueOf(value);
    }
}
