package com.alsania.domain;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the user's coins: "money", and when the answer tells it "isUserCharged" (1 when the
 * user has charged) with the charge banner's "bannerUrl" and "bannerImg".
 */
public class UserMoneyRequest extends ResultParser {

    public UserMoneyRequest() {
        super();
    }

    @Override
    protected void parseData(JSONObject data, HashMap<Object, Object> map) throws JSONException {
        map.put("money", data.optInt("money"));
        if (data.has("isUserCharged")) {
            map.put("isUserCharged", data.optInt("isUserCharged"));
            map.put("bannerUrl", data.optString("bannerUrl"));
            map.put("bannerImg", data.optString("bannerImg"));
        }
    }
}
