package com.alsania.show.bean;

import com.alsania.domain.ResultParser;
import com.alsania.net.NetKeys;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;


/**
 * Reads a user's card in a room: "RoomUserProfileBean".
 */
public class GetRoomUserProfileParser extends ResultParser {

    public GetRoomUserProfileParser() {
        super(new Object[]{NetKeys.STATUS}, new Object[]{NetKeys.MESSAGE});
    }

    @Override
    protected void parseData(JSONObject data, HashMap<Object, Object> map) throws JSONException {
        map.put("RoomUserProfileBean", bean(data, RoomUserProfileBean.class));
    }
}
