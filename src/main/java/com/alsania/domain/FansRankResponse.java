package com.alsania.domain;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a page of the room's fans rank ("user"); also the answer of a plain update, which carries
 * only its status.
 */
public class FansRankResponse extends ResultParser {

    public FansRankResponse() {
        super();
    }

    @Override
    protected void parseData(JSONObject data, HashMap<Object, Object> map) throws JSONException {
        if (data.has("user")) {
            map.put("user", beans(data.optJSONArray("user"), RankUser2.class));
        }
    }
}
