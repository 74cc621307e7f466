package com.alsania.view.hall;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** One poster of the hall header: its picture ("image") and the page it opens ("url"). */
public class HallPoster {
    private String imageUrl;
    private String url;

    public HallPoster(String imageUrl, String url) {
        this.imageUrl = imageUrl;
        this.url = url;
    }

    /** The posters of the array, skipping entries without a picture; null for a null array. */
    public static ArrayList<HallPoster> parseList(JSONArray array) {
        if (array == null) return null;
        ArrayList<HallPoster> posters = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null || item.optString("image").length() == 0) continue;
            posters.add(new HallPoster(item.optString("image"), item.optString("url")));
        }
        return posters;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }
}
