/*
 * Room banner holding two alternatives: a tappable recharge image and a gift poster built from a
 * GiftBannerBean. updateBanner and setGiftBannerData switch between them, the poster hiding the
 * recharge image, and the click handlers turn the stored URL into a game event, a half-screen web
 * page or a routed intent on the hosting AudioShowActivity. Taps are reported through
 * EventTracker, and both click handlers catch all exceptions so a bad URL or tag only prints a
 * stack trace.
 */
package com.alsania.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.android.volley.toolbox.ImageLoader;
import com.teltezo.ui.binding.RoomGiftBannerViewBinding;
import com.alsania.manager.ResourceConfig;
import com.alsania.show.bean.GiftBannerBean;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.IntentRouter;
import com.talritix.ui.R;

import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

public class GiftBannerView extends ConstraintLayout {

    /**
     * URL the recharge image opens while isRechargeBanner is true; updateBanner sets both
     * together.
     */
    private String bannerUrl;
    private boolean isRechargeBanner;

    /**
     * The constructor casts its context, so this view can only be inflated inside an
     * AudioShowActivity.
     */
    private AudioShowActivity activity;
    private ImageLoader imageLoader;

    private BannerClickListener clickListener;

    private class BannerClickListener implements OnClickListener{

        @Override
        public void onClick(View view) {
            try {
                GiftBannerBean giftBannerBean = (GiftBannerBean) view.getTag();
                String url = giftBannerBean.getUrl();
                // The click is reported before the empty-URL check, so a poster without a link is
                // still counted.
                reportGiftPosterClick(giftBannerBean.getGiftId(), url);
                if (TextUtils.isEmpty(url)){
                    return;
                }
                if (url.contains("showself://startGame")){
                    String[] arr = url.substring(11).split("/");
                    if (arr.length > 1) {
                        try{
                            activity.handleGmEvent(Integer.parseInt(arr[1]));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Intent intent = IntentRouter.createIntentForScheme(
                            url, activity, RoomLauncher.RoomSource.ROOM_GIFT_BANNER);
                    if (intent != null){
                        // An intent carrying a "halfwebview" extra opens that page inside the room
                        // instead of being dispatched.
                        String halfWebViewUrl = intent.getStringExtra("halfwebview");
                        if (!TextUtils.isEmpty(halfWebViewUrl)) {
                            activity.openRoomUrl(halfWebViewUrl);
                        } else {
                            IntentRouter.dispatchIntent(activity, intent);
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private RoomGiftBannerViewBinding binding;

    public GiftBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (AudioShowActivity) context;
        imageLoader = ImageLoader.getInstance(context);
        clickListener = new BannerClickListener();

        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.room_gift_banner_view, this, true);
        // Both banners start hidden; the poster waits for setGiftBannerData and the recharge image
        // for updateBanner or setRechargeBannerData.
        binding.giftBannerLayout.setVisibility(View.GONE);

        //EVENT  首充引导【获取金币】入口【非banner】
        imageLoader.displayImage(ResourceConfig.getConstantString("banner.first.recharge.bg"), binding.ivRechargeBanner);
        binding.ivRechargeBanner.setVisibility(View.GONE);
        binding.ivRechargeBanner.setOnClickListener(v -> {
            try {
                Intent intent = IntentRouter.createIntentForScheme(isRechargeBanner ? bannerUrl : "showself://getgold",activity, RoomLauncher.RoomSource.ROOM_GIFT_BANNER);
                if (intent != null){
                    IntentRouter.dispatchIntent(activity, intent);
                }
                if(isRechargeBanner){
                    EventTracker tracker = EventTracker.getInstance();
                    EventBuilder builder = EventBuilder.create();
                    builder.setCategory("Banner");
                    builder.setPage("RoomGift");
                    builder.setElement("View");
                    builder.setAction(EventAction.Click);
                    builder.addParam("url", bannerUrl);
                    tracker.track(builder.build());
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        });
    }

    private void reportGiftPosterClick(int giftId, String url) {
        EventTracker tracker = EventTracker.getInstance();
        EventBuilder builder = EventBuilder.create();
        builder.setCategory("Banner");
        builder.setPage("RoomHome");
        builder.setElement("GiftPoster");
        builder.setAction(EventAction.Click);
        builder.addParam("Giftid", giftId);
        builder.addParam("url", url);
        tracker.track(builder.build());
    }


    public void hideGiftBanner(){
        binding.giftBannerLayout.setVisibility(View.GONE);
    }

    public boolean isBannerVisible(){
        // Each child's isShown also checks the visibility of this view and its ancestors.
        return binding.ivRechargeBanner.isShown() || binding.giftBannerLayout.isShown();
    }

    @Override
    public boolean isShown() {
        // The view counts as shown only while at least one banner inside it is visible.
        return super.isShown() && isBannerVisible();
    }

    public void updateBanner(boolean rechargeBanner,String url, String path){
        // The image is visible in default mode, or in recharge mode only with a non-empty URL, so
        // rechargeBanner true with url "" hides it; its source follows the same split, path in
        // recharge mode and the configured default otherwise.
        binding.ivRechargeBanner.setVisibility(!rechargeBanner || (rechargeBanner && !TextUtils.isEmpty(url)) ? View.VISIBLE : View.GONE);
        bannerUrl = url;
        isRechargeBanner = rechargeBanner;
        imageLoader.displayImage(rechargeBanner ? path : ResourceConfig.getConstantString("banner.first.recharge.bg"), binding.ivRechargeBanner);
    }


    public void setGiftBannerData(GiftBannerBean giftBannerBean) {
        // The recharge image is hidden on every call, so it never shows beside the poster.
        binding.ivRechargeBanner.setVisibility(View.GONE);
        if (giftBannerBean == null){
            binding.giftBannerLayout.setVisibility(View.GONE);
        } else {
            // The bean is stored as the layout's tag for BannerClickListener, which is attached
            // only when its URL is non-empty, so a poster without a link takes no taps and reports
            // nothing.
            binding.giftBannerLayout.setVisibility(View.VISIBLE);
            // 设置礼物广告数据
            imageLoader.displayImage(giftBannerBean.getBg(),binding.ivBannerBg);
            // 头像
            imageLoader.displayImage(giftBannerBean.getAvatar(),binding.ivAvatar);
            binding.tvUpperText.setText(giftBannerBean.getUpperText());
            binding.tvLowerText.setText(giftBannerBean.getLowerText());
            // 跳转的地址
            binding.giftBannerLayout.setTag(giftBannerBean);
            // 无跳转时不需要跳转
            binding.giftBannerLayout.setOnClickListener(TextUtils.isEmpty(giftBannerBean.getUrl()) ? null : clickListener);
        }
    }

    public void setRechargeBannerData(boolean hasWish) {
        // Only hasWish false shows the recharge image; true leaves its current visibility
        // unchanged.
        if (!hasWish){
            binding.ivRechargeBanner.setVisibility(View.VISIBLE);
        }
    }

}
