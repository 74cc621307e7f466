/*
 * Fetches the banner for a gift and amount from the room's gift banner endpoint and passes it, or
 * null, to the listener. pendingRequest holds the callback of the latest request; a reply whose
 * callback is no longer that one is dropped, so only the newest request's reply reaches the
 * listener.
 */
package app.gift.send;

import com.alibaba.fastjson.JSON;
import com.alsania.net.NetKeys;
import com.alsania.show.bean.GiftBannerBean;
import com.alsania.show.utils.GiftManager;
import com.alsania.ui.show.AudioShowActivity;

import app.net.BaseHttpRequest;
import app.net.RequestOptions;
import app.net.RequestParams;
import app.net.ResponseCallback;

import org.json.JSONObject;

/**
 * Loads the banner shown in the gift dialog for the selected gift; only the reply to the latest
 * request reaches the listener, and a gift without a banner clears it.
 */
public class GiftBannerModel {
    private final AudioShowActivity activity;
    private final GiftManager.GiftBannerListener listener;
    private ResponseCallback pendingRequest;

    public GiftBannerModel(AudioShowActivity activity, GiftManager.GiftBannerListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void requestBanner(int giftId, int money) {
        RequestParams params = new RequestParams();
        params.put("giftId", giftId);
        params.put("money", money);
        String url = BaseHttpRequest.resolveUrl(String.format(NetKeys.GIFT_BANNER, activity.getRoomId()), 1);
        // The assignment is evaluated before postSync is called, so pendingRequest already names
        // this callback even if the reply arrives during the call.
        new BaseHttpRequest(url, params, new RequestOptions(RequestOptions.TYPE_JSON), activity).postSync(pendingRequest = new ResponseCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object obj) {
                // An older request's reply, or a second reply to an already handled request, is
                // ignored.
                if (pendingRequest != this) {
                    return;
                }
                pendingRequest = null;
                JSONObject response = (JSONObject) obj;
                GiftBannerBean banner = null;
                // Only status 0 with a non-empty "data" object yields a banner; any other reply,
                // including null, sends null, which clears the banner.
                if (response != null && response.optInt("status") == 0) {
                    JSONObject data = response.optJSONObject("data");
                    if (data != null && data.length() > 0) {
                        banner = JSON.parseObject(data.toString(), GiftBannerBean.class);
                    }
                }
                listener.updateBanner(banner);
            }
        });
    }
}
