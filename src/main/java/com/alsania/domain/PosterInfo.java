/*
 * A room poster parsed from JSON, built either by fastjson through the private fields or by Gson
 * in fromJson, which maps each key onto the field of the same name. It carries an image URL, a web
 * URL and a link URL, a type, id and priority, and two lists of room ids.
 */
package com.alsania.domain;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import org.json.JSONObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.Gson;
import java.io.Serializable;
import java.util.List;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class PosterInfo implements Serializable {

    private int type;
    private String imageUrl;
    private int id;
    private int priority;
    private String webUrl;
    private String linkUrl;
    /**
     * Both id lists have no initializer, so a missing key leaves them null and callers must check
     * before iterating.
     */
    private List<Integer> roomIds;
    private List<Integer> excludedRoomIds;

    public int getType() {
        return type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getId() {
        return id;
    }

    public int getPriority() {
        return priority;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public List<Integer> getRoomIds() {
        return roomIds;
    }

    public List<Integer> getExcludedRoomIds() {
        return excludedRoomIds;
    }

    /** Reads a poster (keys as the field names); null for a null or malformed object. */
    public static PosterInfo fromJson(JSONObject json) {
        // A null object gives null here instead of failing on json.toString().
        if (json == null) {
            return null;
        }
        // A value that does not fit its field, such as text where the int id is expected, makes
        // Gson throw JsonSyntaxException; the trace is printed and null returned, so callers must
        // check the result.
        try {
            return new Gson().fromJson(json.toString(), PosterInfo.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }
}
