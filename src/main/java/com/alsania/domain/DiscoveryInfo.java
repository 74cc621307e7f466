package com.alsania.domain;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the discovery page: "topicDiscovers" the friend cards of each topic, by topic id, and
 * "anchors" the live rooms listed below them.
 */
public class DiscoveryInfo extends ResultParser {

    public DiscoveryInfo() {
        super();
    }

    @Override
    protected void parseData(JSONObject data, HashMap<Object, Object> map) throws JSONException {
        HashMap<Integer, ArrayList<FriendCard>> topics = new HashMap<Integer, ArrayList<FriendCard>>();
        JSONArray array = data.optJSONArray("topicDiscovers");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject topic = array.optJSONObject(i);
                if (topic != null) {
                    topics.put(topic.optInt("topicId"), beans(topic.optJSONArray("cards"), FriendCard.class));
                }
            }
        }
        map.put("topicDiscovers", topics);
        map.put("anchors", beans(data.optJSONArray("anchors"), com.alsania.show.bean.ShowRoomInfo.class));
    }
}
