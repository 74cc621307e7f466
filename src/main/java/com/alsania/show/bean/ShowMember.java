/*
 * Holds one room member as read from JSON. The identity fields (avatar, nickname, role, uid) are
 * private and read-only through getters, while the contribution, badge, army, pet and rank fields
 * are public. json2Bean builds the object with Gson from an org.json object's text, and the
 * fastjson annotation lets fastjson fill the private fields as well.
 */
package com.alsania.show.bean;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.util.ArrayList;
import org.json.JSONObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.Gson;
import java.io.Serializable;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class ShowMember implements Serializable {

    private String avatar;
    private String nickname;
    private int role;
    private int uid;
    public int day_contribute;
    public String role_icon;
    public String credit_url;
    public String rank_mask;
    public String wand_icon;
    public String vip_url;
    public ArrayList<String> medal_urls;
    public int online;
    public String contribute_url;
    public int has_medal;
    public String badge_url;
    public int army_level;
    public String army_name;
    public String army_title;
    public String stamp_url;
    public String luck_num;
    public int roomid;
    public String petEggImageUrl;
    public String petImageUrl;
    public String levelBackgroundUrl;
    public int petLevel;
    public int rankValue;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public int getRole() {
        return role;
    }

    public int getUid() {
        return uid;
    }

    /** Reads a room member (keys as the field names); null for a null or malformed object. */
    public static ShowMember json2Bean(JSONObject json) {
        if (json == null) {
            return null;
        }
        try {
            // Goes through the object's string form, so Gson matches keys to field names directly.
            // Keys without a matching field are ignored, and absent ones keep the Java defaults (0
            // or null).
            return new Gson().fromJson(json.toString(), ShowMember.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }
}
