package com.alsania.domain;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a page of a PK's contribution list: "contributeInfos".
 */
public class ContributeResponse extends ResultParser {

    public ContributeResponse() {
        super();
    }

    @Override
    protected void parseData(JSONObject data, HashMap<Object, Object> map) throws JSONException {
        map.put("contributeInfos", beans(data.optJSONArray("contributeInfos"), ContributeInfo.class));
    }
}
