package com.alsania.domain;

import com.alsania.net.NetKeys;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;


/**
 * Reads the user's achievements: "UserCardAchievementInfo" and "personalTaskInfo" (the task
 * object as it came, null when absent).
 */
public class AchievementResult extends ResultParser {

    public AchievementResult() {
        super(new Object[]{NetKeys.KEY_CODE}, new Object[]{NetKeys.KEY_MESSAGE});
    }

    @Override
    protected void parseData(JSONObject data, HashMap<Object, Object> map) throws JSONException {
        map.put("UserCardAchievementInfo", bean(data, UserCardAchievementInfo.class));
        map.put("personalTaskInfo", data.optJSONObject("personalTaskInfo"));
    }
}
