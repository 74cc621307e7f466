package com.alsania.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.http.SslError;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.pay.RechargePresenter;
import com.alsania.view.X5WebView;
import com.talritix.ui.R;

/**
 * 通用海报主页(h5)加载框
 */
public class PosterDialog {
    /**
     * Created once per PosterDialog and reused; each showPoster call replaces its content view and
     * its dismiss listener.
     */
    private Dialog dialog;
    private X5WebView webView;
    private RechargePresenter presenter;

    public PosterDialog(AudioShowActivity activity) {
        dialog = new Dialog(activity, R.style.grey_dialog);
    }

    /**
     * 释放资源
     */
    public void release() {
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    public void showPoster(final Activity activity,String url,final String baseData,int width,int height,int roomid,boolean hideCancel) {
        View viewInflate = LayoutInflater.from(activity).inflate(R.layout.dialog_room_poster, null);
        viewInflate.setOnClickListener(v -> dialog.dismiss());
        if (hideCancel) {
            viewInflate.findViewById(R.id.iv_close).setVisibility(View.GONE);
        }
        viewInflate.findViewById(R.id.iv_close).setOnClickListener(v -> dialog.dismiss());
        // Only the newest WebView is kept in the field, so the one from the previous poster must
        // be torn down before the field is overwritten.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
        webView = viewInflate.findViewById(R.id.wv_show_poster_show);
        ViewGroup.LayoutParams params = webView.getLayoutParams();
        params.width = DensityUtils.dp2px(width);
        params.height = DensityUtils.dp2px(height);
        String loadURL = url+(url.contains("?")?"&activity=":"?activity=") + Utils.getActivityParam(activity);
        String contributionUrl = !loadURL.contains("roomid=") ? loadURL+"&roomid=" + roomid : loadURL;
        //加载地址
        webView.loadUrl(contributionUrl);
        // 透明背景
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error aborts the load instead of proceeding.
                handler.cancel();
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Every URL is consumed, since true is returned. Exceptions are only printed, such
                // as a failed cast when activity is not an AudioShowActivity.
                try {
                    if(url.equals("showself://closedialog")){
                        dialog.dismiss();
                    }else if (url.startsWith("showself://roomh5/")) {
                        String pageUrl = url.replace("showself://roomh5/", "");
                        pageUrl = Utils.decodeUrl(pageUrl);
                        String newURL = pageUrl.contains("?") ? pageUrl + "&baseData=" + baseData : pageUrl + "?baseData=" + baseData;
                        ((AudioShowActivity) activity).openRoomUrl(newURL);
                        dialog.dismiss();
                    }else if(url.startsWith("showself")){
                        Intent intent = null;
                        // A failed IntentRouter call leaves intent null, so the route or sale
                        // lookup is skipped but the dialog still closes.
                        try {
                            intent = IntentRouter.createIntent(url, activity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (url.startsWith("showself://recharge/")) {
                            if (presenter == null) {
                                presenter = new RechargePresenter((AudioShowActivity) activity, ((AudioShowActivity) activity).getRoomId());
                            }
                            // The routed intent's action extra is the sale key; loadSaleInfo
                            // ignores it when empty or while a request is pending.
                            if (intent != null)
                                presenter.loadSaleInfo(intent.getStringExtra("action"));
                            if (dialog == null)
                                return true;
                            dialog.dismiss();
                        } else {
                            if (intent != null)
                                IntentRouter.dispatchIntent(activity,intent);
                            if (dialog == null)
                                return true;
                            dialog.dismiss();
                        }
                    }else {
                        // Ordinary links load in the same WebView rather than leaving the dialog.
                        webView.loadUrl(url);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                return true;
            }
        });
        //设置显示的视图
        dialog.setContentView(viewInflate);
        // Without a window the dialog is never shown, though its content and WebView are already
        // set up.
        if (dialog.getWindow() == null) {
            return;
        }
        // No dimming behind the full-screen transparent poster.
        dialog.getWindow().setDimAmount(0.0f);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //指定dialog来自于底层dialog的中部
        dialog.getWindow().setGravity(Gravity.CENTER);
        //允许点击后关闭dialog
        dialog.setCanceledOnTouchOutside(true);
        // Blanks the page on every close, whether by a link, the close icon, a tap outside or
        // dismiss().
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                //关闭后清空页面
                webView.loadUrl("about:blank");
            }
        });
        //显示dialog
        dialog.show();
    }

    /**
     * Unlike release, keeps the WebView alive; the dismiss listener still blanks its page.
     */
    public void dismiss(){
        if(webView != null){
            webView.removeAllViews();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
