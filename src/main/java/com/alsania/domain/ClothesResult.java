package com.alsania.domain;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the user's card clothes: "CLOTHES" the image URL (empty when none).
 */
public class ClothesResult extends ResultParser {

    public ClothesResult() {
        super();
    }

    @Override
    protected void parseData(JSONObject data, HashMap<Object, Object> map) throws JSONException {
        map.put("CLOTHES", data.optString("CLOTHES"));
    }
}
