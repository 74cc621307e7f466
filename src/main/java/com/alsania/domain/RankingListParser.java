package com.alsania.domain;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the ranking boards: "boards" the boards, each with its sub boards.
 */
public class RankingListParser extends ResultParser {

    public RankingListParser() {
        super();
    }

    @Override
    protected void parseData(JSONObject data, HashMap<Object, Object> map) throws JSONException {
        map.put("boards", beans(data.optJSONArray("boards"), RankingBoard.class));
    }
}
