package com.alsania.domain;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the answer of a medal show switch: its status only.
 */
public class MedalShowResult extends ResultParser {

    public MedalShowResult() {
        super();
    }

    @Override
    protected void parseData(JSONObject data, HashMap<Object, Object> map) throws JSONException {
        // the status is all this answer carries
    }
}
