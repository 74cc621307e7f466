/*
 * The space centre state parsed from JSON: image, icon and gift image URLs, a grab count, a
 * countdown in seconds and a status code. parse builds it with Gson, mapping each key onto the
 * field of the same name.
 */
package com.alsania.domain;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import org.json.JSONObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.Gson;
import java.io.Serializable;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class SpaceCenterInfo implements Serializable {

    private String imageUrl;
    private String iconUrl;
    private String giftImageUrl;
    private int grabCount;
    private int countDownSeconds;
    private int status;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getGiftImageUrl() {
        return giftImageUrl;
    }

    public int getGrabCount() {
        return grabCount;
    }

    public int getCountDownSeconds() {
        return countDownSeconds;
    }

    public int getStatus() {
        return status;
    }

    /** Reads the space centre state (keys as the field names); null for a null or malformed object. */
    public static SpaceCenterInfo parse(JSONObject json) {
        // A null object yields null rather than failing on toString.
        if (json == null) {
            return null;
        }
        // A value of the wrong type, such as text for grabCount, makes Gson throw
        // JsonSyntaxException; the trace is printed and null returned, so callers must check the
        // result.
        try {
            return new Gson().fromJson(json.toString(), SpaceCenterInfo.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }
}
