/*
 * Shows a bottom popup holding a WebView that loads a room-specific poster page and turns the
 * page's custom-scheme links into native actions. showPoster builds the WebView through
 * initWebView, loads the page and opens the popup. The dismiss listener clears the dialog field,
 * so the next call rebuilds everything. The WebViewClient routes payment, recharge, close and
 * other in-app links to the pay and recharge helpers, which are created on first use and then
 * shared. onCloseClick closes the popup and resets pending purchases, while release also destroys
 * the WebView and releases both helpers.
 */
package com.alsania.show.view;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.teltezo.ui.binding.RoomKissAnchorPosterViewBinding;
import com.alsania.domain.ExposureProduct;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.IntentRouter;
import com.alsania.utils.Utils;
import com.alsania.utils.pay.PayController;
import com.alsania.utils.pay.RechargeDialog;
import com.alsania.utils.pay.RechargePresenter;
import com.alsania.view.PopupDialog;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.talritix.ui.R;

import app.report.room.RoomDialogReport;
import app.report.sale.SaleKeyReport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主播送你1元吻
 */
public class PosterDialog {

    /**
     * Non-null only from showPoster until the popup is dismissed or release runs; showPoster
     * treats null as the signal to build a new popup.
     */
    private PopupDialog dialog;
    private String posterUrl;
    /**
     * Both helpers are created on the first link that needs them and reused for later links.
     */
    private PayController payManager;
    private RechargePresenter rechargeManager;

    private AudioShowActivity activity;
    private RoomKissAnchorPosterViewBinding binding;

    public PosterDialog(AudioShowActivity activity) {
        this.activity = activity;
    }

    private WebViewClient webViewClient = new WebViewClient() {

        // Every path returns true, so the WebView never navigates by itself: http(s) links are
        // reloaded explicitly and everything else is handled natively. Any exception from parsing
        // or dispatch is logged and swallowed.
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            try {
                if (s.contains("showself://appPay")) {
                    String subS = s.substring(11);
                    String[] split = subS.split("/");
                    if (split.length > 1){
                        int productId = 0;
                        int type = 0;
                        int spend = 0;
                        int price = 0;
                        // The payload decodes to JSON with type, spend, price and a productIdObj
                        // array; missing numeric keys read as 0 through optInt.
                        String payloadJson = new String(Base64.decode(split[1], Base64.DEFAULT));
                        JSONObject jsonObject = new JSONObject(payloadJson);
                        type = jsonObject.optInt("type");
                        spend = jsonObject.optInt("spend");
                        price = jsonObject.optInt("price");
                        JSONArray jsonArray = jsonObject.optJSONArray("productIdObj");
                        List<ExposureProduct> products = new ArrayList<>();
                        // Entries that ExposureProduct.parse turns into null are skipped, so
                        // products may be shorter than the array, or empty.
                        if (jsonArray != null && jsonArray.length() > 0){
                            int length = jsonArray.length();
                            for (int i = 0; i < length; i++) {
                                ExposureProduct product = ExposureProduct.parse(jsonArray.getJSONObject(i).toString());
                                if (product != null){
                                    products.add(product);
                                }
                            }
                        }
                        // A non-zero type means a direct payment: the first product with a
                        // matching type supplies the id; if none matches, productId stays 0 and is
                        // still passed to pay.
                        if (type != 0){//支付
                            for (int i = 0; i < products.size(); i++) {
                                if (products.get(i).getType() == type){
                                    productId = products.get(i).getProductId();
                                    break;
                                }
                            }
                            if (payManager == null){
                                payManager = new PayController(activity);
                            }
                            payManager.pay(type, productId, spend);
                        }else {//充值
                            RechargeDialog.getInstance().show(activity, products, spend, price);
                        }
                        return true;//客户端自行处理
                    }
                    return true;//客户端自行处理
                } else if (s.contains("showself://closePoster")) {
                    dismissDialog();
                    return true;//客户端自行处理
                } else if (s.startsWith("showself")) {
                    Intent intent = null;
                    try {
                        // If building the intent throws, intent stays null and the link is
                        // consumed without any action.
                        intent = IntentRouter.createIntentForScheme(s, activity, RoomLauncher.RoomSource.ROOM_ONE_YUAN_KISS_ANCHOR_DIALOG);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (intent != null) {
                        // Recharge links are not dispatched as intents; the action extra that the
                        // router put on the intent goes to the recharge presenter, which is tagged
                        // with this dialog as its trigger page when it is created.
                        if (s.startsWith("showself://recharge/")) {
                            if (rechargeManager == null) {
                                rechargeManager = new RechargePresenter(activity, activity.getRoomId());
                                rechargeManager.setSource(SaleKeyReport.TriggerPage.OneYuanKissAnchorDialog);
                            }
                            String action = intent.getStringExtra("action");
                            rechargeManager.loadSaleInfo(action);
                        } else {
                            // A failed dispatch returns early and the popup stays open; after a
                            // recharge load or a successful dispatch the popup closes.
                            if (!IntentRouter.dispatchIntent(activity, intent)) {
                                return true;
                            }
                        }
                        dismissDialog();
                    }
                    return true;
                } else if (s.startsWith("http") || s.startsWith("https")) {
                    webView.loadUrl(s);
                    return true;
                }
                // Any other scheme goes to the system as a view intent; if no app can handle it,
                // the exception is caught below.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Any certificate error cancels the load instead of proceeding.
            sslErrorHandler.cancel();
        }
    };

    private View customView;
    /**
     * Together with customView, this marks the state in which a full-screen view from the page
     * replaces the WebView.
     */
    private IX5WebChromeClient.CustomViewCallback customViewCallback = null;
    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
            // If a callback from an earlier request is still held, this call only tells the page
            // that view was hidden and clears the callback, without swapping. Otherwise the
            // WebView is taken out of its parent and the page's view is put in its place.
            if (PosterDialog.this.customViewCallback != null) {
                PosterDialog.this.customViewCallback.onCustomViewHidden();
                PosterDialog.this.customViewCallback = null;
                return;
            }
            ViewGroup parent = (ViewGroup) binding.webView.getParent();
            parent.removeView(binding.webView);
            parent.addView(view);
            PosterDialog.this.customView = view;
            PosterDialog.this.customViewCallback = customViewCallback;
        }

        @Override
        public void onHideCustomView() {
            // Reverses onShowCustomView: it notifies the page, removes the custom view and puts
            // the WebView back into the same parent. Nothing happens if no custom view is showing.
            if (customView == null) {
                return;
            }
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
            }
            ViewGroup parent = (ViewGroup) customView.getParent();
            parent.removeView(customView);
            parent.addView(binding.webView);
            customView = null;
        }
    };
    private void initWebView() {
        // The WebView from an earlier popup is destroyed before the new binding replaces it,
        // because binding holds the only reference to it.
        if (binding != null) {
            binding.webView.destroy();
        }
        binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.room_kiss_anchor_poster_view, null, false);
        // A transparent background lets the popup backdrop show around the page content.
        binding.webView.getView().setBackgroundColor(Color.TRANSPARENT);
        binding.webView.setWebChromeClient(webChromeClient);
        binding.webView.setWebViewClient(webViewClient);

        // Recomputed on every rebuild, so the URL carries the room id current when the popup is
        // shown.
        posterUrl = Utils.appendRoomId("https://www.liveshow.example/static/activity/yiYuanKiss/html/activityapp.html", activity.getRoomId());

        binding.closeButton.setOnClickListener(v -> onCloseClick());
    }

    /**
     * 关闭弹窗
     */
    public void dismissDialog() {
        // Does nothing when the popup was never shown or is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        dismissDialog();
        if (binding != null) {
            binding.webView.destroy();
            binding = null;
        }
        if (rechargeManager != null) {
            rechargeManager.release();
        }
        if (payManager != null) {
            payManager.release();
        }
        // Cleared so that a later showPoster builds a new popup and WebView.
        dialog = null;
    }

    /**
     * Bound to the close button. Besides closing, it resets recharge state and cancels any payment
     * in progress, so nothing carries over to the next showing.
     */
    public void onCloseClick(){
        dismissDialog();
        if (rechargeManager != null) {
            rechargeManager.reset();
        }
        if (payManager != null) {
            payManager.cancel();
        }
    }

    public void showPoster() {
        // Repeated calls while the popup is open do nothing; the view report fires once per
        // showing.
        if (dialog == null) {
            RoomDialogReport.reportOneYuanDialogView(activity.getRoomId());
            initWebView();
            // The page starts loading before the popup is shown.
            binding.webView.loadUrl(posterUrl);
            dialog = new PopupDialog();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show(activity, binding.getRoot(), 1, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, R.style.dialog);
            // Runs on every dismissal, including touches outside the popup. The lambda parameter
            // shadows the field, so this.dialog is needed to clear it; the exit report follows.
            dialog.setOnDismissListener(dialog -> {
                this.dialog = null;
                RoomDialogReport.reportOneYuanDialogExit(activity.getRoomId());
            });
        }

    }
}
