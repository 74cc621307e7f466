/*
 * A mic-arrangement PK message parsed in the constructor. status is read with optInt, and
 * pkAnchors becomes a list of PKAnchorInfo objects. The list is always created, so
 * getPkAnchorInfoList never returns null; it is empty when the array is missing. The message must
 * not be null, because the constructor reads it without a check.
 */
package com.alsania.show.bean.pk;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A mic-arrangement PK message (subtype 20): its status (1 running, 2 and 3 ended) and the
 * anchors of the PK other than the one of the room that reads it.
 */
@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class PKInfo implements Serializable {

    private int status;
    private ArrayList<PKAnchorInfo> pkAnchorInfoList;

    public PKInfo(JSONObject message, int roomId) {
        status = message.optInt("status");
        pkAnchorInfoList = new ArrayList<>();
        JSONArray anchors = message.optJSONArray("pkAnchors");
        if (anchors != null) {
            for (int i = 0; i < anchors.length(); i++) {
                JSONObject anchor = anchors.optJSONObject(i);
                // Entries that are not objects, and the anchor whose roomId equals the reader's
                // room, are dropped. With anchors in rooms 5 and 8 read by room 5, the list holds
                // only room 8's anchor.
                if (anchor == null || anchor.optInt("roomId") == roomId) {
                    continue;
                }
                pkAnchorInfoList.add(new PKAnchorInfo(anchor.optInt("roomId"), anchor.optInt("uid"),
                        anchor.optString("nickname"), anchor.optString("avatar")));
            }
        }
    }

    public int getStatus() {
        return status;
    }

    public ArrayList<PKAnchorInfo> getPkAnchorInfoList() {
        return pkAnchorInfoList;
    }
}
