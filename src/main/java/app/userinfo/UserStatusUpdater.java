/*
 * Refreshes anchors' room and online state in two steps. refreshStatus sends their uids as one
 * comma-joined query and gives the reply's entities array to the listener. applyUpdates merges
 * such an array into matching Anchor objects, saves each through the ChatProvider and notifies the
 * listener. refreshStatus does not call applyUpdates itself; the array reaches it only if the
 * caller passes it on.
 */
package app.userinfo;

import android.content.Context;
import android.text.TextUtils;

import com.alsania.domain.Anchor;
import com.alsania.net.NetKeys;
import com.alsania.net.NetManager;
import com.alsania.provider.ChatProvider;
import com.alsania.utils.lifecycle.LifecycleProvider;

import app.net.BaseHttpRequest;
import app.net.RequestOptions;
import app.net.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * 用户状态更新
 *
 */

public class UserStatusUpdater {

    private LifecycleProvider lifecycleProvider;
    private UserStatusListener listener;


    public UserStatusUpdater(LifecycleProvider lifecycleProvider,UserStatusListener listener){
        this.lifecycleProvider = lifecycleProvider;
        this.listener = listener;
    }

    private String buildUidParam(ArrayList<Anchor> anchors){

        StringBuilder builder = new StringBuilder();

        // Example: anchors with uids 3, 7 and 9 yield "3,7,9", with no trailing comma.
        for(int i = 0;i < anchors.size();i++){
            Anchor anchor = anchors.get(i);
            builder.append(anchor.getUid());
            if(i != anchors.size() - 1){
                builder.append(",");
            }
        }

        HashMap<Object,Object> paramsMap = new HashMap<>();
        paramsMap.put("uids",builder.toString());
        return NetManager.getInstance().buildUrl(NetKeys.USER_STATUS_URL,paramsMap);
    }

    public void refreshStatus(Context context, ArrayList<Anchor> anchors){

        // An empty list sends no request and the listener hears nothing.
        if(anchors.size() > 0) {
            RequestParams params = new RequestParams();
            RequestOptions options = new RequestOptions(RequestOptions.TYPE_JSON);
            String methodName = buildUidParam(anchors);
            BaseHttpRequest request = new BaseHttpRequest(methodName, params, options, context);
            request.postAsyncWithScheduler(lifecycleProvider,(request1, jresult) -> {
                JSONObject json = (JSONObject) jresult;
                // Only a status-0 reply whose data holds a non-empty entities array reaches the
                // listener.
                if (jresult != null) {
                    int status = json.optInt("status");
                    if (status == 0) {
                        JSONObject data = json.optJSONObject("data");
                        if(data != null){
                            JSONArray array = data.optJSONArray("entities");
                            if(array != null && array.length() > 0) {
                                listener.onEntitiesLoaded(array);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 设置状态信息
     */
    public void applyUpdates(JSONArray datas, ArrayList<Anchor> anchors, ChatProvider provider){
        // Null or empty anchors do nothing; datas must be non-null once there is at least one
        // anchor.
        if(anchors != null && anchors.size() > 0) {
            boolean changed = false;
            for (int i = 0; i < anchors.size(); i++) {
                Anchor anchor = anchors.get(i);
                // Each anchor scans the entities in order and takes the first with the same uid,
                // so later duplicates are skipped; work is anchors times entities.
                for(int j = 0;j < datas.length(); j ++) {
                    JSONObject data = datas.optJSONObject(j);
                    if (data != null) {
                        int uid = data.optInt("uid");
                        // Missing fields read as 0 or "", so an entity without roomId moves its
                        // anchor to room 0 and one without status marks it offline.
                        int roomId = data.optInt("roomId");
                        int status = data.optInt("status");
                        String avatar = data.optString("bigAvatar");
                        if (uid == anchor.getUid()) {
                            // 存在带更新的用户数据
                            changed = true;
                            if(anchor.getRoomId() != roomId) {
                                anchor.setRoomId(roomId);
                            }
                            // The avatar changes only to a non-empty, different value; an empty
                            // one keeps the current avatar.
                            if(!TextUtils.isEmpty(avatar) && !avatar.equals(anchor.getBigAvatar())){
                                anchor.setBigAvatar(avatar);
                            }
                            // Online only when status is exactly 1; any other value, including a
                            // missing one, means offline.
                            anchor.setOnline(1 == status);
                            // Each matched anchor is saved straight away, before the rest of the
                            // loop.
                            provider.updateAnchor(anchor);
                            break;
                        }
                    }
                }

                // changed is never reset inside the loop, so after the first match the listener
                // fires once for that anchor and once for each later one. Example: three anchors
                // where only the first matches fire it three times.
                if(changed){
                    listener.onAnchorChanged();
                }
            }
        }
    }

}
