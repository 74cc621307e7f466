package com.alsania.show.bean;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** Reads the rooms of one day of the viewing history. */
public class HistoryRecordBean {

    /** The day's rooms, in order; entries that are not room objects are skipped. */
    public static ArrayList<RecommendAnchorInfo> jsonToBean(JSONArray rooms) {
        ArrayList<RecommendAnchorInfo> list = new ArrayList<>();
        if (rooms == null) {
            return list;
        }
        Gson gson = new Gson();
        for (int i = 0; i < rooms.length(); i++) {
            JSONObject room = rooms.optJSONObject(i);
            if (room == null) {
                continue;
            }
            try {
                list.add(gson.fromJson(room.toString(), RecommendAnchorInfo.class));
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return list;
    }
}
