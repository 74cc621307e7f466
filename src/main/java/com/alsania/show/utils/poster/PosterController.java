package com.alsania.show.utils.poster;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.alsania.domain.ExposureProduct;
import com.alsania.manager.ResourceConfig;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.IntentRouter;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.alsania.utils.pay.PayController;
import com.alsania.utils.pay.RechargeDialog;
import com.alsania.utils.pay.RechargeNavigator;
import com.alsania.utils.pay.RechargePresenter;
import com.alsania.view.PopupDialog;
import com.alsania.view.X5WebView;
import com.talritix.ui.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PosterController {
    private AudioShowActivity activity;
    private PopupDialog posterDialog;
    private RechargePresenter rechargePresenter;
    private PayController payHelper;
    /**
     * Screen height minus three quarters of the status bar minus the navigation bar. Example: 2400
     * - 80*3/4 - 120 = 2220 px, used for both the dialog and the inline layout.
     */
    private int posterHeight;

    private View posterView;
    /**
     * Dialog web view, inflated anew for each dialog show; webView below is the inline one found
     * in posterLayout.
     */
    private X5WebView posterWebView;
    private X5WebView webView;
    private RelativeLayout posterLayout;
    private RelativeLayout closeLayout;
    private String url;

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL certificate error cancels the load instead of proceeding.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // goBackPage steps back in history when it can; otherwise it closes whichever
                // container owns this view.
                if (url.contains("showself://goBackPage")) {
                    if (view != null && view.canGoBack()) {
                        view.goBack();
                    } else {
                        if (view != null && view.equals(webView)) {
                            setPosterVisible(false);
                        } else if (view != null && view.equals(posterWebView)) {
                            if (posterDialog != null && posterDialog.isShowing()) {
                                posterDialog.dismiss();
                            }
                        }
                    }
                } else if (url.contains("showself://appPay")) {
                    // strip the "showself://" prefix
                    url = url.substring(11);
                    // The segment after the first slash is Base64 JSON carrying type, spend, price
                    // and a productIdObj array; entries that parse to null are skipped.
                    String[] urlParts = url.split("/");
                    if (urlParts.length > 1) {
                        String contentJson = new String(Base64.decode(urlParts[1], Base64.DEFAULT));
                        JSONObject jsonObject = new JSONObject(contentJson);
                        int type = jsonObject.optInt("type");
                        int spend = jsonObject.optInt("spend");
                        int price = jsonObject.optInt("price");
                        JSONArray productIdsObj = jsonObject.optJSONArray("productIdObj");
                        List<ExposureProduct> products = new ArrayList<>();
                        if (productIdsObj != null && productIdsObj.length() > 0) {
                            for (int i = 0, length = productIdsObj.length(); i < length; i++) {
                                ExposureProduct product = ExposureProduct.parse(productIdsObj.optJSONObject(i));
                                if (product != null) {
                                    products.add(product);
                                }
                            }
                        }

                        // A non-zero type pays directly with the first product of that type, using
                        // product id 0 if none matches; type 0 opens the recharge dialog with all
                        // products instead.
                        if (type != 0) {//直接支付
                            int productId = 0;
                            for (int i = 0; i < products.size(); i++) {
                                if (products.get(i).getType() == type) {
                                    productId = products.get(i).getProductId();
                                    break;
                                }
                            }

                            if (payHelper == null) {
                                payHelper = new PayController(activity);
                            }
                            payHelper.pay(type, productId, spend);
                        } else {
                            RechargeDialog.getInstance().show(activity, products, spend, price);
                        }
                    }
                    // appPay links are consumed even when the payload segment is missing.
                    return true;
                }
                // Close links tear down both the dialog and the inline poster through reset.
                if (url.contains("showself://closePoster") || url.contains("showself://closedialog")) {
                    reset();
                    return true;
                }
                if (url.startsWith("showself://getgold")) {
                    RechargeNavigator.openRecharge(activity);
                    return true;
                }
                Intent intent;
                // Remaining showself links are routed as intents; if routing fails and the intent
                // is null, the link is silently consumed.
                if (url.startsWith("showself")) {
                    intent = null;
                    try {
                        intent = IntentRouter.createIntentWithWebviewFlag(url, activity, true, com.alsania.ui.show.RoomLauncher.RoomSource.ROOM_HALF_SCREEN_H5_PAGE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (intent == null) {
                        return true;
                    }

                    // Recharge links load sale info from the intent's "action" extra instead of
                    // dispatching the intent.
                    if (url.startsWith("showself://recharge/")) {
                        if (rechargePresenter == null) {
                            rechargePresenter = new RechargePresenter(activity, activity.getRoomId());
                        }
                        rechargePresenter.loadSaleInfo(intent.getStringExtra("action"));
                    } else {
                        IntentRouter.dispatchIntent(activity, intent);
                    }
                    // halfwebview and pullupposter routes leave the poster open; every other route
                    // resets it after dispatch.
                    if (url.startsWith("showself://halfwebview/") || url.startsWith("showself://pullupposter/")) {
                        return true;
                    }
                    reset();
                    return true;
                }
                // Non-http schemes go to an ACTION_VIEW activity, while any URL beginning with
                // "http" loads in the same view.
                if (!url.startsWith("http") && !url.startsWith("https")) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.startActivity(intent);
                } else if (view != null) {
                    view.loadUrl(url);
                }
                return true;
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return true;
        }
    };

    public PosterController(AudioShowActivity activity, RelativeLayout posterLayout, RelativeLayout closeLayout) {
        this.activity = activity;
        posterHeight = StatusBarUtils.getScreenHeight() -
                StatusBarUtils.getStatusBarHeight() * 3 / 4 - StatusBarUtils.getNavigationBarHeight(activity);
        bindLayouts(posterLayout, closeLayout);
    }

    /**
     * The previous dialog web view is destroyed before a new one is inflated, so each dialog show
     * starts with a fresh page.
     */
    private void initPosterWebView() {
        if (posterWebView != null) {
            posterWebView.destroy();
        }
        posterView = View.inflate(activity, R.layout.room_half_poster, null);
        posterWebView = posterView.findViewById(R.id.wv_show_poster_show);
        posterWebView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        posterWebView.setBackgroundColor(Color.TRANSPARENT);
        posterWebView.setWebViewClient(webViewClient);
    }

    private void showPosterDialog() {
        initPosterWebView();
        posterWebView.loadUrl(url);
        if (posterDialog == null) {
            posterDialog = new PopupDialog();
        }
        posterDialog.show(activity, posterView, 1f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, posterHeight, 0);
        // Re-set on every show; blanking the page on dismiss stops it from running behind the
        // closed dialog.
        posterDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (posterWebView != null) {
                    posterWebView.loadUrl("about:blank");
                }
            }
        });
    }

    private void showInlinePoster() {
        webView.loadUrl(url);
        setPosterVisible(true);
    }

    /**
     * The isShown checks skip animations when already in the requested state. Hiding also blanks
     * the inline page and clears the activity's isTopLayerPoster flag.
     */
    private void setPosterVisible(boolean show) {
        if (show) {
            if (!posterLayout.isShown()) {
                Animation enter = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.bottom_enter);
                posterLayout.setAnimation(enter);
                posterLayout.startAnimation(enter);
                posterLayout.setVisibility(View.VISIBLE);
                closeLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (posterLayout.isShown()) {
                Animation exit = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.bottom_exit);
                posterLayout.setAnimation(exit);
                posterLayout.startAnimation(exit);
                webView.loadUrl("about:blank");
                posterLayout.setVisibility(View.GONE);
                closeLayout.setVisibility(View.GONE);
                activity.isTopLayerPoster = false;
            }
        }
    }

    /**
     * The destroyed dialog web view stays in its field until release or the next dialog show
     * replaces it.
     */
    public void reset() {
        url = "";
        if (posterWebView != null) {
            posterWebView.destroy();
        }
        if (posterDialog != null && posterDialog.isShowing()) {
            posterDialog.dismiss();
        }
        setPosterVisible(false);
    }

    /**
     * Can be called again to move the inline poster to other layouts. The web view is looked up by
     * the same id, the layout gets posterHeight, and a tap on closeLayout hides the inline poster.
     */
    public void bindLayouts(RelativeLayout posterLayout, RelativeLayout closeLayout) {
        this.posterLayout = posterLayout;
        this.closeLayout = closeLayout;
        webView = posterLayout.findViewById(R.id.wv_show_poster_show);
        this.posterLayout.getLayoutParams().height = posterHeight;
        webView.setWebViewClient(webViewClient);
        webView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setBackgroundColor(Color.TRANSPARENT);
        this.closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPosterVisible(false);
            }
        });
    }

    /**
     * Reflects only the inline layout, not the dialog.
     */
    public boolean isPosterShown() {
        return posterLayout.isShown();
    }

    public void release() {
        reset();
        if (rechargePresenter != null) {
            rechargePresenter.release();
        }
        if (payHelper != null) {
            payHelper.release();
        }
        posterDialog = null;
        posterWebView = null;
    }

    /**
     * Calls the page's funcPetEggRefresh, inserting result unquoted as the argument, in the first
     * matching view whose URL contains the pet-egg host. The dialog web view is tried first when
     * the dialog is showing, then the inline view when it is shown. An empty result calls it with
     * no argument, and exceptions such as a null current URL are caught.
     */
    public void refreshPetEgg(String result) {
        try {
            if (posterDialog != null && posterDialog.isShowing()) {
                String host = ResourceConfig.getH5PersonalPetEggs();
                if (posterWebView.getUrl().contains(host)) {
                    if (TextUtils.isEmpty(result)) {
                        posterWebView.loadUrl("javascript:funcPetEggRefresh()");
                    } else {
                        posterWebView.loadUrl("javascript:funcPetEggRefresh(" + result + ")");
                    }
                } else if (posterLayout.isShown() && webView.getUrl().contains(host)) {
                    if (TextUtils.isEmpty(result)) {
                        webView.loadUrl("javascript:funcPetEggRefresh()");
                    } else {
                        webView.loadUrl("javascript:funcPetEggRefresh(" + result + ")");
                    }
                }
            } else if (posterLayout.isShown()) {
                String host = ResourceConfig.getH5PersonalPetEggs();
                if (webView.getUrl().contains(host)) {
                    if (TextUtils.isEmpty(result)) {
                        webView.loadUrl("javascript:funcPetEggRefresh()");
                    } else {
                        webView.loadUrl("javascript:funcPetEggRefresh(" + result + ")");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示H5弹窗。
     */
    public void showPoster(String url, int pullDownType, boolean asTopLayer) {
        // asTopLayer true uses the inline layout; false opens the dialog, replacing its web view.
        this.url = Utils.buildPosterUrl(url, pullDownType);
        if (asTopLayer) {
            showInlinePoster();
        } else {
            showPosterDialog();
        }
    }
}
