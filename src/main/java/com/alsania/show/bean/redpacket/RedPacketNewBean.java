/*
 * A room red packet with a game id, an image key and a count-down, built by hand from org.json
 * objects instead of by a reflective parser. jsonToList maps an array through jsonToBeanMsg, which
 * reads the three keys with opt getters, so a missing key becomes 0 or an empty string. The
 * count-down timer is attached later through setTimer. Because the field is transient, Java
 * serialization leaves it out and a deserialized copy has a null timer.
 */
package com.alsania.show.bean.redpacket;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import org.json.JSONObject;
import org.json.JSONArray;
import java.util.ArrayList;
import com.alsania.show.utils.RedPacketNewView;

import java.io.Serializable;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class RedPacketNewBean implements Serializable {

    private int gameId;
    /**
     * A UI count-down owned by the red packet view, stored here only so it stays with its packet;
     * nothing in this class starts or stops it.
     */
    private transient RedPacketNewView.RedPacketCountDown timer;
    private String imageKey;
    private int countDown;

    public int getGameId() {
        return gameId;
    }

    public RedPacketNewView.RedPacketCountDown getTimer() {
        return timer;
    }

    public void setTimer(RedPacketNewView.RedPacketCountDown timer) {
        this.timer = timer;
    }

    public String getImageKey() {
        return imageKey;
    }

    public int getCountDown() {
        return countDown;
    }

    /** The room's red packets ("roomRedPackets"); entries that are not objects are skipped. */
    public static ArrayList<RedPacketNewBean> jsonToList(JSONArray array) {
        ArrayList<RedPacketNewBean> list = new ArrayList<>();
        // A null array gives an empty list, so callers can iterate the result without a check.
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            RedPacketNewBean bean = jsonToBeanMsg(array.optJSONObject(i));
            if (bean != null) {
                list.add(bean);
            }
        }
        return list;
    }

    /** A red packet from a room message or list entry: gameId, imageKey, countDown (seconds). */
    public static RedPacketNewBean jsonToBeanMsg(JSONObject json) {
        // Returns null for null input; jsonToList relies on this to skip entries that
        // optJSONObject could not read as objects.
        if (json == null) {
            return null;
        }
        RedPacketNewBean bean = new RedPacketNewBean();
        bean.gameId = json.optInt("gameId");
        bean.imageKey = json.optString("imageKey");
        bean.countDown = json.optInt("countDown");
        return bean;
    }
}
