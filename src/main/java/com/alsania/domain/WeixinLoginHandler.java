package com.alsania.domain;

import com.alibaba.fastjson.JSON;
import com.alsania.utils.AppPreferences;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the WeChat log-in answer: the WeChat tokens ("open_id", "access_token", "refresh_token",
 * "union_id") for the log-in preferences, and the logged-in user ("user", else the data itself,
 * read as the password log-in reads it), which it saves as the login info and puts under
 * "userInfo".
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
        JSONObject user = data.optJSONObject("user");
        UserInfo info = JSON.parseObject((user != null ? user : data).toString(), UserInfo.class);
        AppPreferences.saveLoginInfo(context, info);
        map.put("userInfo", info);
    }
}
