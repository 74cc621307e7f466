/*
 * Turns a result's data object into a RoomUserProfileBean by overriding ResultParser's parseData
 * step.
 */
package com.alsania.show.bean;

import com.alsania.domain.ResultParser;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a user's card in a room: "RoomUserProfileBean".
 */
public class GetRoomUserProfileParser extends ResultParser {

    public GetRoomUserProfileParser() {
        super();
    }

    @Override
    protected void parseData(JSONObject data, HashMap<Object, Object> map) throws JSONException {
        // The bean is stored under the string key "RoomUserProfileBean", so readers of the map
        // must use that exact key to find it.
        map.put("RoomUserProfileBean", bean(data, RoomUserProfileBean.class));
    }
}
