package com.alsania.domain;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the room's bean list (newbie chests): "entities" the beans of the room, "currentBean" the
 * bean the timer counts for (the answer's "currentBean", else the first bean not yet taken,
 * else the first).
 */
public class RoomListHandler extends ResultParser {

    private final int roomId;

    public RoomListHandler(int roomId) {
        super();
        this.roomId = roomId;
    }

    @Override
    protected void parseData(JSONObject data, HashMap<Object, Object> map) throws JSONException {
        ArrayList<BeanItem> beans = beans(data.optJSONArray("entities"), BeanItem.class);
        for (BeanItem bean : beans) {
            if (bean.getRoomId() == 0) {
                bean.setRoomId(roomId);
            }
        }
        BeanItem current = bean(data.optJSONObject("currentBean"), BeanItem.class);
        if (current == null) {
            for (BeanItem bean : beans) {
                if (bean.getStatus() != 2) {
                    current = bean;
                    break;
                }
            }
        }
        if (current == null && !beans.isEmpty()) {
            current = beans.get(0);
        }
        map.put("entities", beans);
        map.put("currentBean", current);
    }
}
