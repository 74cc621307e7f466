package com.alsania.domain;

import com.alsania.utils.AppPreferences;

import java.util.HashMap;

import android.content.Context;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the WeChat log-in answer: the WeChat tokens ("open_id", "access_token", "refresh_token",
 * "union_id") for the log-in preferences, and the logged-in user ("user"), which it saves as the
 * login info.
 */
public class WeixinLoginHandler extends ResultParser {

    private final Context context;

    public WeixinLoginHandler(Context context) {
        super();
        this.context = context.getApplicationContext();
    }

    @Override
    protected void parseData(JSONObject data, HashMap<Object, Object> map) throws JSONException {
        map.put("open_id", data.optString("open_id"));
        map.put("access_token", data.optString("access_token"));
        map.put("refresh_token", data.optString("refresh_token"));
        map.put("union_id", data.optString("union_id"));
        UserInfo user = bean(data.optJSONObject("user"), UserInfo.class);
        if (user != null) {
            AppPreferences.saveLoginInfo(context, user);
            map.put("user", user);
        }
    }
}
