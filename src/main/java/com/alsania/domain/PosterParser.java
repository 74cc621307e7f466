package com.alsania.domain;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the room posters: "posters" and "take_turn_time", the seconds between two posters (0 when
 * the answer has none).
 */
public class PosterParser extends ResultParser {

    public PosterParser() {
        super();
    }

    @Override
    protected void parseData(JSONObject data, HashMap<Object, Object> map) throws JSONException {
        map.put("posters", beans(data.optJSONArray("posters"), PosterInfo.class));
        map.put("take_turn_time", data.optInt("take_turn_time"));
    }
}
