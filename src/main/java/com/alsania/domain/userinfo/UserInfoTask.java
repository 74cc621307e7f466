/*
 * Turns the raw response of a user-info request into a result map. When the base class holds no
 * response string, parseResponseToHashMap returns only the network-error fields. Otherwise
 * parseBody copies the status code and message, and wraps the data object as a UserWealth under
 * "baseInfo". fillNetworkError writes status -1 and the network_cannot_use string into the map it
 * is given, and returns that same map.
 */
package com.alsania.domain.userinfo;

import com.alsania.net.NetKeys;
import com.alsania.ui.ShowSelfApp;
import com.talritix.ui.R;

import app.net.RequestOptions;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**获取用户基本信息*/
public class UserInfoTask extends RequestOptions {

    public UserInfoTask() {
        super(2);
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {

        if (mResponse != null) {
            return parseBody(mResponse);

        } else {
            return fillNetworkError(new HashMap<Object, Object>());
        }
    }

    private HashMap<Object, Object> parseBody(String body) {
        HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
        // A literal "fail" body yields only connect=1, with no status code or message.
        if (body.equals("fail")) {
            hashMap.put("connect", 1);
            return hashMap;
        }

        hashMap.put("connect", 0);

        try {
            JSONObject jsonOBJ = new JSONObject(body);
            JSONObject statusObj = jsonOBJ.optJSONObject("status");
            // A body with no status object counts as a network error, yet connect stays 0.
            if (statusObj == null) {
                return fillNetworkError(hashMap);
            }
            int statusCode = statusObj.optInt("statuscode", -1);// 获得错误码
            String statusMsg = statusObj.optString("message");// 获得错误消息

            hashMap.put(NetKeys.KEY_STATUS_CODE, statusCode);
            hashMap.put(NetKeys.KEY_MESSAGE, statusMsg);

            JSONObject data = jsonOBJ.optJSONObject("data");
            // Without a data object the map has no baseInfo key at all.
            if (data != null) {
                UserWealth baseInfo = UserWealth.fromJson(data);
                hashMap.put("baseInfo", baseInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // The return value is ignored because fillNetworkError writes into hashMap itself, and
            // that map reaches the return below.
            fillNetworkError(hashMap);
        }

        return hashMap;
    }

    private HashMap<Object, Object> fillNetworkError(HashMap<Object, Object> hashMap) {
        hashMap.put(NetKeys.KEY_STATUS_CODE, -1);
        hashMap.put(NetKeys.KEY_MESSAGE, ShowSelfApp.getResString(R.string.network_cannot_use));
        return hashMap;
    }
}
