package com.alsania.domain;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the home page tags: "tag" the tags in order.
 */
public class TagListParser extends ResultParser {

    public TagListParser() {
        super();
    }

    @Override
    protected void parseData(JSONObject data, HashMap<Object, Object> map) throws JSONException {
        map.put("tag", beans(data.optJSONArray("tags"), TagInfo.class));
    }
}
