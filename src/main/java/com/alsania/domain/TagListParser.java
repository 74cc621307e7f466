package com.alsania.domain;

import com.alsania.net.NetKeys;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;


/**
 * Reads the home page tags: "tag" the tags in order.
 */
public class TagListParser extends ResultParser {

    public TagListParser() {
        super(new Object[]{NetKeys.STATUS_CODE}, new Object[]{NetKeys.KEY_MESSAGE});
    }

    @Override
    protected void parseData(JSONObject data, HashMap<Object, Object> map) throws JSONException {
        map.put("tag", beans(data.optJSONArray("tags"), TagInfo.class));
    }
}
