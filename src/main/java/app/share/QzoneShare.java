/*
 * Packs a Qzone share into a Bundle and sends it through the SDK client's shareToQzone on a new
 * background thread. The Bundle holds a fixed title, shareDesc as the summary, the shared target
 * URL constant, a site label and the one image URL. The outcome reaches the caller only through
 * the given listener.
 */
package app.share;

import android.app.Activity;
import android.os.Bundle;

import com.alsania.utils.GenderConstants;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

/**
 * 分享图片到空间
 */

public class QzoneShare {

    public static void shareToQzone(final Activity activity, final Tencent mTencent,String url,String shareDesc,IUiListener listener){
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", "星河分享");
        params.putString("summary", shareDesc);
        params.putString("targetUrl",GenderConstants.TARGET_URL);
        params.putString("site", "来自星河");
        // The image list always holds exactly the single url passed in.
        ArrayList<String> al = new ArrayList<String>();
        al.add(url);
        params.putStringArrayList("imageUrl", al);

        new Thread(new Runnable() {
            @Override
            public void run() {
                mTencent.shareToQzone(activity, params, listener);
            }
        }).start();
    }


}
