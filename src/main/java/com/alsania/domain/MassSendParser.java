package com.alsania.domain;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the answer of an army action (apply, badge switch, mass message): its status only.
 */
public class MassSendParser extends ResultParser {

    public MassSendParser() {
        super();
    }

    @Override
    protected void parseData(JSONObject data, HashMap<Object, Object> map) throws JSONException {
        // the status is all these answers carry
    }
}
