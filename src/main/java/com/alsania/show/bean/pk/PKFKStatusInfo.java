/*
 * The state of a fight-the-landlord PK, read from a room message: eleven private fields with
 * getters only. jsonToData fills them in one pass with Gson from the message's JSON text. Gson
 * maps keys by field name, so a key missing from the message leaves its field at 0 or null, and
 * extra keys are ignored. The fastjson annotation lets fastjson fill the same private fields.
 */
package com.alsania.show.bean.pk;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import org.json.JSONObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.Gson;
import java.io.Serializable;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class PKFKStatusInfo implements Serializable {

    private String phaseName;
    private String gradeUrl;
    private int pkRestTime;
    private int status;
    private int coinAmount;
    private int farmLand;
    private String multipleUrl;
    private String firstAvatar;
    private String firstNickname;
    private int affectedRole;
    private int countDown;

    public String getPhaseName() {
        return phaseName;
    }

    public String getGradeUrl() {
        return gradeUrl;
    }

    public int getPkRestTime() {
        return pkRestTime;
    }

    public int getStatus() {
        return status;
    }

    public int getCoinAmount() {
        return coinAmount;
    }

    public int getFarmLand() {
        return farmLand;
    }

    public String getMultipleUrl() {
        return multipleUrl;
    }

    public String getFirstAvatar() {
        return firstAvatar;
    }

    public String getFirstNickname() {
        return firstNickname;
    }

    public int getAffectedRole() {
        return affectedRole;
    }

    public int getCountDown() {
        return countDown;
    }

    /** The state part of a fight-the-landlord PK message; null when the message has no "status". */
    public static PKFKStatusInfo jsonToData(JSONObject json) {
        // The status key gates parsing: a message without it counts as carrying no state and never
        // reaches Gson.
        if (json == null || !json.has("status")) {
            return null;
        }
        try {
            return new Gson().fromJson(json.toString(), PKFKStatusInfo.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }
}
