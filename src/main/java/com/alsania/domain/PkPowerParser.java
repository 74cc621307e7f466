package com.alsania.domain;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the anchor's PK grade: "anchorGradeInfo" (null when the answer has none).
 */
public class PkPowerParser extends ResultParser {

    public PkPowerParser() {
        super();
    }

    @Override
    protected void parseData(JSONObject data, HashMap<Object, Object> map) throws JSONException {
        AnchorGradeInfo info = bean(data.optJSONObject("anchorGradeInfo"), AnchorGradeInfo.class);
        if (info != null) {
            map.put("anchorGradeInfo", info);
        }
    }
}
