/*
 * Shows server-provided web pages as a full-screen popup over the room and turns special links
 * clicked inside them into app actions. A URL arrives through showPoster, directly or from a
 * CodedRequest event with code 1; while a poster is open, new URLs wait in a queue that the
 * dismiss listener drains one at a time. Each poster gets a fresh X5 web view wired to a shared
 * chrome client, which swaps in full-screen custom views, and a shared PosterWebViewClient. That
 * client intercepts every navigation: showself links trigger payment, recharge, gift, follow, game
 * or routed screens; http(s) links load in place; anything else goes to an external app. onRefresh
 * closes the poster and resets the payment helpers, and onDestroy tears everything down.
 */
package com.alsania.show.utils;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.alsania.domain.ExposureProduct;
import com.alsania.manager.ResourceConfig;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.IntentRouter;
import com.alsania.utils.Utils;
import com.alsania.utils.pay.PayController;
import com.alsania.utils.pay.RechargeDialog;
import com.alsania.utils.pay.RechargePresenter;
import com.alsania.view.PopupDialog;
import com.alsania.view.X5WebView2;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.talritix.ui.R;

import app.codec.text.TextDecoder;
import app.event.CodedRequest;
import app.event.RoomCommand;

import app.report.sale.SaleKeyReport;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

public class FullScreenPosterController implements ShowObserver {
    private AudioShowActivity activity;
    /**
     * Created lazily by the appPay link handling and reused for later payments.
     */
    private PayController chargeDialog;
    private DialogInterface.OnDismissListener dismissListener;
    private RechargePresenter giftDialog;
    private View customView = null;

    private IX5WebChromeClient.CustomViewCallback customViewCallback = null;
    private PopupDialog posterDialog;
    /**
     * FIFO queue of URLs received while a poster was showing, consumed by the dismiss listener.
     */
    private LinkedList<String> pendingUrls = new LinkedList<>();
    private X5WebView2 posterView;
    private PosterWebViewClient posterWebViewClient;
    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onHideCustomView() {
            // Undoes onShowCustomView by putting posterView back into the parent that held the
            // full-screen view.
            if (customView != null) {
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }
                ViewGroup viewGroup = (ViewGroup) customView.getParent();
                viewGroup.removeView(customView);
                viewGroup.addView(posterView);
                customView = null;
            }
        }

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
            // While a custom view is already shown, a second request is refused at once through
            // its own callback and the current one stays.
            if (customViewCallback != null) {
                callback.onCustomViewHidden();
                return;
            } else {
                // The full-screen view takes posterView's place in the same parent, so the
                // dialog's layout is reused without building a new window.
                ViewGroup viewGroup = (ViewGroup) posterView.getParent();
                viewGroup.removeView(posterView);
                viewGroup.addView(view);
                customView = view;
            }
            customViewCallback = callback;
        }
    };

    public FullScreenPosterController(AudioShowActivity audioShowActivity) {
        onRoomUpdate();
        this.activity = audioShowActivity;
        EventBus.getDefault().register(this);
    }

    @Override
    public void onRoomUpdate() {
        ShowObserverRegistry.registerObserver(this);
    }

    @Override
    public void onRefresh() {
        // Hiding fires the dismiss listener, which may immediately open the next queued URL.
        hidePoster();
        RechargePresenter rechargePresenter = this.giftDialog;
        if (rechargePresenter != null) {
            rechargePresenter.reset();
        }
        PayController payController = this.chargeDialog;
        if (payController != null) {
            payController.reset();
        }
    }

    public void hidePoster() {
        PopupDialog popupDialog = this.posterDialog;
        if (popupDialog != null && popupDialog.isShowing()) {
            this.posterDialog.dismiss();
        }
    }

    public void showPoster(String url) {
        // Empty or null URLs are ignored and never queued.
        if (!TextUtils.isEmpty(url)) {
            PopupDialog popupDialog = this.posterDialog;
            // A poster is already showing, so this URL falls through to the queue at the end.
            if (popupDialog == null || !popupDialog.isShowing()) {
                if (this.posterView != null) {
                    // The previous web view is destroyed before a new one is inflated, so each
                    // poster starts with a clean page.
                    this.posterView.destroy();
                }
                this.posterView = (X5WebView2) View.inflate(this.activity, R.layout.room_full_screen_poster, null);
                this.posterView.getView().setBackgroundColor(Color.TRANSPARENT);
                this.posterView.setWebChromeClient(this.chromeClient);
                if (this.posterWebViewClient == null) {
                    this.posterWebViewClient = new PosterWebViewClient(true);
                }
                this.posterView.setWebViewClient(this.posterWebViewClient);
                // The room id is appended to the URL so the page knows which room opened it.
                this.posterView.loadUrl(Utils.appendRoomId(url, this.activity.getRoomId()));
                if (this.posterDialog == null) {
                    this.posterDialog = new PopupDialog();
                }
                this.posterDialog.showWithOffset(this.activity, this.posterView, 1.0f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, R.style.dialog);
                // The listener is built once and the same instance is attached on every show.
                if (this.dismissListener == null) {
                    // Shows the next queued poster once the current one is dismissed.
                    this.dismissListener = dialogInterface -> {
                        if (this.pendingUrls.size() > 0) {
                            this.showPoster(this.pendingUrls.remove(0));
                        }
                    };
                }
                this.posterDialog.addOnDismissListener(this.dismissListener);
                return;
            }
            this.pendingUrls.add(url);
        }
    }

    private class PosterWebViewClient extends WebViewClient {
        /**
         * Selects the trigger page reported by RechargePresenter; this class always builds it with
         * true.
         */
        private boolean isDialog;

        public PosterWebViewClient(boolean isDialog) {
            this.isDialog = isDialog;
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Cancelling makes the page load fail on any certificate error instead of continuing.
            sslErrorHandler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String str) {
            String giftData;
            try {
                if (str.contains("showself://appPay")) {
                    String[] split = str.substring(11).split("/");
                    if (split.length > 1) {
                        // The payload is Base64 JSON with type, spend, price and the productIdObj
                        // array.
                        JSONObject payInfo = new JSONObject(new String(Base64.decode(split[1], 0)));
                        int type = payInfo.optInt("type");
                        int spend = payInfo.optInt("spend");
                        int price = payInfo.optInt("price");
                        JSONArray productArray = payInfo.optJSONArray("productIdObj");
                        int productId = 0;
                        List<ExposureProduct> products = new ArrayList<>();
                        if (productArray != null && productArray.length() > 0) {
                            int length = productArray.length();
                            for (int index = 0; index < length; index++) {
                                ExposureProduct product = ExposureProduct.fromJson(productArray.getJSONObject(index).toString());
                                if (product != null) {
                                    products.add(product);
                                }
                            }
                        }
                        // A non-zero type pays directly with the first product of that type, or
                        // product id 0 if none matches; type 0 opens the recharge chooser with
                        // every parsed product.
                        if (type != 0) {
                            for (int index = 0; index < products.size(); index++) {
                                if (products.get(index).getType() == type) {
                                    productId = products.get(index).getProductId();
                                    break;
                                }
                            }
                            if (chargeDialog == null) {
                                chargeDialog = new PayController(activity);
                            }
                            chargeDialog.pay(type, productId, spend);
                        } else {
                            RechargeDialog.getInstance().show(activity, products, spend, price);
                        }
                    }
                    // The poster closes even when the link had no payload segment.
                    hidePoster();
                    return true;
                } else if (str.contains("showself://closedialog") || str.contains("showself://closePoster")) {
                    hidePoster();
                    return true;
                } else if (str.contains("showself://followCurrentAnchor")) {
                    EventBus.getDefault().post(new RoomCommand(RoomCommand.RoomAction.FOLLOW));
                    hidePoster();
                    return true;
                } else {
                    if (!TextUtils.isEmpty(str) && str.contains("showself://pullupgift")) {
                        String[] giftSplit = str.substring(11).split("/");
                        if (giftSplit.length > 1 && !TextUtils.isEmpty(giftSplit[1])) {
                            // Every '%' is removed before TextDecoder decodes the segment as
                            // UTF-8; if decoding fails, the gift dialog is still requested, with
                            // null data.
                            String encodedGiftData = giftSplit[1].replace("%", "");
                            try {
                                giftData = new String(TextDecoder.decode(encodedGiftData), "UTF-8");
                            } catch (Exception e) {
                                e.printStackTrace();
                                giftData = null;
                            }
                            EventBus.getDefault().post(new RoomCommand(RoomCommand.RoomAction.SHOW_GIFT_DIALOG, giftData));
                            hidePoster();
                        }
                        // Without a second segment nothing is posted and the poster stays open.
                        return true;
                    }
                    if (!TextUtils.isEmpty(str) && str.contains("showself://startGame")) {
                        String[] gameSplit = str.substring(11).split("/");
                        if (gameSplit.length <= 1) {
                            return true;
                        }
                        // Only a positive id starts a game, but the poster closes either way.
                        int gameId = ResourceConfig.toInteger(gameSplit[1]);
                        if (gameId > 0) {
                            activity.handleGmEvent(gameId);
                        }
                        hidePoster();
                        return true;
                    } else if (str.startsWith("showself")) {
                        Intent intent = null;
                        try {
                            // IntentRouter maps other showself links to an intent, tagged with the
                            // full-screen H5 source; a routing exception leaves intent null and
                            // the poster open.
                            intent = IntentRouter.createIntentForScheme(str, FullScreenPosterController.this.activity, RoomLauncher.RoomSource.ROOM_FULL_SCREEN_H5_PAGE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (intent == null) {
                            return true;
                        }
                        if (str.startsWith("showself://recharge/")) {
                            if (giftDialog == null) {
                                RechargePresenter rechargePresenter = new RechargePresenter(activity, activity.getRoomId());
                                giftDialog = rechargePresenter;
                                rechargePresenter.setSource(this.isDialog ? SaleKeyReport.TriggerPage.RoomHalfHtmlDialog : SaleKeyReport.TriggerPage.RoomHalfHtmlView);
                            }
                            // Recharge links do not start the intent; its "action" extra is handed
                            // to RechargePresenter to load sale info.
                            giftDialog.loadSaleInfo(intent.getStringExtra("action"));
                        } else if (!IntentRouter.dispatchIntent(activity, intent)) {
                            // When dispatch fails the poster stays open.
                            return true;
                        }
                        hidePoster();
                        return true;
                    } else if (str.startsWith("http") || str.startsWith("https")) {
                        webView.loadUrl(str);
                        return true;
                    } else {
                        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(str));
                        // If no app handles the link, startActivity throws, the outer catch
                        // returns true, and the poster stays open.
                        activity.startActivity(viewIntent);
                        hidePoster();
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        PopupDialog popupDialog = this.posterDialog;
        if (popupDialog != null) {
            // The listener is detached and the queue cleared before hidePoster, so dismissing here
            // cannot open another queued poster.
            popupDialog.removeOnDismissListener(this.dismissListener);
        }
        this.pendingUrls.clear();
        hidePoster();
        RechargePresenter rechargePresenter = this.giftDialog;
        if (rechargePresenter != null) {
            rechargePresenter.release();
        }
        PayController payController = this.chargeDialog;
        if (payController != null) {
            payController.release();
        }
        this.posterDialog = null;
        if (this.posterView != null) {
            this.posterView.destroy();
        }
        this.posterView = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(CodedRequest codedRequest) {
        if (codedRequest.code == 1) {
            // args[0] is read as the URL; other codes are ignored.
            showPoster((String) codedRequest.args[0]);
        }
    }
}
