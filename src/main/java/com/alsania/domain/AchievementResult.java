package com.alsania.domain;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the user's achievements: "UserCardAchievementInfo" and "personalTaskInfo" (the task
 * object as it came, null when absent).
 */
public class AchievementResult extends ResultParser {

    public AchievementResult() {
        super();
    }

    @Override
    protected void parseData(JSONObject data, HashMap<Object, Object> map) throws JSONException {
        map.put("UserCardAchievementInfo", bean(data, UserCardAchievementInfo.class));
        map.put("personalTaskInfo", data.optJSONObject("personalTaskInfo"));
    }
}
