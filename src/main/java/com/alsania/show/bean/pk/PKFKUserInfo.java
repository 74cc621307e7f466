/*
 * The players of a fight-the-landlord PK. jsonToData builds each one field by field from a
 * message's users array with org.json's opt getters, so an absent key gives 0 or an empty string
 * instead of an exception. The player of the reading room is placed at index 0.
 */
package com.alsania.show.bean.pk;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import org.json.JSONObject;
import org.json.JSONArray;
import java.util.ArrayList;
import java.io.Serializable;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class PKFKUserInfo implements Serializable {

    private int colorId;
    private String nickname;
    private int money;
    private int roomId;
    private int isLandlord;
    private int win;

    public int getColorId() {
        return colorId;
    }

    public String getNickname() {
        return nickname;
    }

    public int getMoney() {
        return money;
    }

    public int getRoomId() {
        return roomId;
    }

    public int getIsLandlord() {
        return isLandlord;
    }

    public int getWin() {
        return win;
    }

    /**
     * The players of a fight-the-landlord PK message ("users"), the one of the room roomId first
     * (the "our side" entry), the others in message order.
     */
    public static ArrayList<PKFKUserInfo> jsonToData(JSONObject json, int roomId) {
        ArrayList<PKFKUserInfo> list = new ArrayList<>();
        // A null message, or a users value that is missing or not an array, yields an empty list
        // and never null.
        JSONArray users = json == null ? null : json.optJSONArray("users");
        if (users == null) {
            return list;
        }
        for (int i = 0; i < users.length(); i++) {
            JSONObject obj = users.optJSONObject(i);
            // An entry that is not an object is skipped, and the loop goes on with the rest.
            if (obj == null) {
                continue;
            }
            PKFKUserInfo user = new PKFKUserInfo();
            user.colorId = obj.optInt("colorId");
            user.nickname = obj.optString("nickname");
            user.money = obj.optInt("money");
            user.roomId = obj.optInt("roomId");
            user.isLandlord = obj.optInt("isLandlord");
            user.win = obj.optInt("win");
            // Inserting at index 0 moves the room's own player to the front; the others stay in
            // message order. For users in rooms 7, 3 and 9 read by room 3, the list grows as [7],
            // then [3, 7], then [3, 7, 9]. If several entries share the room id, the last one read
            // ends up first.
            if (user.roomId == roomId) {
                list.add(0, user);
            } else {
                list.add(user);
            }
        }
        return list;
    }
}
