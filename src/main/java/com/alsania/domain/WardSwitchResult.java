package com.alsania.domain;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the answer of a ward switch: "wardPropsBean" the anchors with their ward props after it.
 */
public class WardSwitchResult extends ResultParser {

    public WardSwitchResult() {
        super();
    }

    @Override
    protected void parseData(JSONObject data, HashMap<Object, Object> map) throws JSONException {
        map.put("wardPropsBean", beans(data.optJSONArray("wardPropsBean"), AnchorBean2.class));
    }
}
