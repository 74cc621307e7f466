/*
 * Turns a successful recommended-rooms answer into a list of ShowRoomInfo beans under "rooms".
 */
package com.alsania.domain;

import com.alsania.show.bean.ShowRoomInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a page of recommended rooms: "rooms".
 */
public class RoomListParser extends ResultParser {

    public RoomListParser() {
        super();
    }

    @Override
    protected void parseData(JSONObject data, HashMap<Object, Object> map) throws JSONException {
        // beans returns an empty list when "rooms" is missing, so screens reading the key get an
        // empty list rather than null.
        map.put("rooms", beans(data.optJSONArray("rooms"), ShowRoomInfo.class));
    }
}
