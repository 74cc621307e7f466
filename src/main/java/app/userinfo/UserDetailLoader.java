/*
 * Fetches one user's detail. Unless the constructor's userInfoFinish is "1", loadDetail posts a
 * signed request for the user id. A status-0 JSON reply has userDetailInfo, anchorInfo and
 * recommendAlbum parsed into an AnchorInfo. The reply is handled through the lifecycle provider's
 * scheduler, and the callback fires only for a matching uid with a positive room id.
 */
package app.userinfo;

import android.annotation.SuppressLint;
import android.content.Context;

import com.alsania.domain.AnchorInfo;
import com.alsania.net.NetKeys;
import com.alsania.net.NetManager;
import com.alsania.utils.lifecycle.LifecycleProvider;

import app.net.BaseHttpRequest;
import app.net.RequestOptions;
import app.net.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户详情的加载
 */

public class UserDetailLoader {

    private int userId;
    private LifecycleProvider provider;
    private boolean loaded = false;
    private DetailCallback callback;

    public UserDetailLoader(LifecycleProvider provider, int userId, String userInfoFinish,DetailCallback callback){
        this.provider = provider;
        this.userId = userId;
        // Only the constructor sets loaded, so while it is false each loadDetail call sends a new
        // request.
        this.loaded = "1".equals(userInfoFinish);
        this.callback = callback;
    }

    @SuppressLint("CheckResult")
    public void loadDetail(Context context){
        if(loaded){
            return;
        }

        RequestParams params = new RequestParams();
        RequestOptions options = new RequestOptions(RequestOptions.TYPE_JSON);
        // The user id is formatted into the URL template, then the whole URL is signed; the
        // request carries empty params.
        String methodName = String.format(NetKeys.USER_DETAIL_URL, userId);
        methodName = NetManager.getInstance().signUrl(methodName);
        BaseHttpRequest request = new BaseHttpRequest(methodName, params, options, context);
        request.postAsyncWithScheduler(provider,(request1, jresult) -> {
            // Null or non-object replies, and any non-zero status, are dropped without a callback.
            if (jresult != null && jresult instanceof JSONObject) {
                JSONObject json = (JSONObject) jresult;
                if (json.optInt("status") == 0) {
                    JSONObject dataJson = json.optJSONObject("data");
                    if (dataJson != null) {
                        AnchorInfo data  = new AnchorInfo();
                        // uid stays 0 when userDetailInfo is missing, which fails the match below
                        // unless userId is also 0.
                        int uid = 0;
                        JSONObject info = dataJson.optJSONObject("userDetailInfo");
                        JSONObject anchor = dataJson.optJSONObject("anchorInfo");
                        if(info != null){
                            data.setLevelUrl(info.optString("levelUrl"));
                            data.setIntro(info.optString("intro"));
                            uid = info.optInt("uid");
                        }
                        if(anchor != null){
                            data.setBigAvatar(anchor.optString("bigAvatar"));
                            data.setNickname(anchor.optString("nickname"));
                            // optInt gives 0 when roomId is absent, which keeps the callback from
                            // firing.
                            data.setRoomId(anchor.optInt("roomId"));
                            data.setStatus(anchor.optInt("status"));
                        }

                        JSONArray album = dataJson.optJSONArray("recommendAlbum");
                        // A missing or empty album leaves recommendAlbum unset on the result.
                        if(album != null && album.length() > 0){
                            ArrayList<String> recommendAlbum = new ArrayList<>();
                            for(int i = 0;i < album.length(); i ++){
                                String albumUrl = album.optString(i);
                                recommendAlbum.add(albumUrl);
                            }
                            data.setRecommendAlbum(recommendAlbum);
                        }

                        // Ignores replies for another user, and users without a room, so the
                        // callback sees only this user's anchor data.
                        if(uid == this.userId && data.getRoomId() > 0) {
                            callback.onDetailLoaded(data);
                        }
                    }
                }
            }
        });
    }

}
