package com.alsania.domain;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import android.text.TextUtils;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class PkInfo implements Serializable {

    /** The PK kinds the launcher shows: limited time (1), random match (2) and gold (3). */
    public enum PkType {
        TIME, MATCH, GOLDEN;

        public static PkType fromValue(int value) {
            switch (value) {
                case 1:
                    return TIME;
                case 2:
                    return MATCH;
                case 3:
                    return GOLDEN;
                default:
                    return null;
            }
        }
    }

    private int subType;
    private int warningRoomId;
    private int giftId;
    private int pkState;
    private int selfPoints;
    private int selfCoins;
    private int otherPoints;
    private int otherCoins;
    private int selfProgress;
    private int otherProgress;
    private int addRoomId;
    private int addValue;
    private ArrayList<PkRegalUser> selfRegals;
    private ArrayList<PkRegalUser> otherRegals;
    private int pkId;
    private int pkType;
    private int otherRoomId;
    private int selfWinStreak;
    private int otherWinStreak;
    private String otherNickname;
    private int remainTime;
    private int punishRemainTime;
    private int pkTime;
    private int streak;
    private int scene;
    private String killGiftIcon;
    private int selfResult;
    private int otherResult;

    private String winnerAvatar;
    private String winnerName;

    public int getSubType() {
        return subType;
    }

    public int getWarningRoomId() {
        return warningRoomId;
    }

    public int getGiftId() {
        return giftId;
    }

    public int getPkState() {
        return pkState;
    }

    /** The kind of PK, from pkType: 1 limited time, 2 random match, 3 gold. */
    public PkType getType() {
        return PkType.fromValue(pkType);
    }

    public int getSelfPoints() {
        return selfPoints;
    }

    public int getSelfCoins() {
        return selfCoins;
    }

    public int getOtherPoints() {
        return otherPoints;
    }

    public int getOtherCoins() {
        return otherCoins;
    }

    public int getSelfProgress() {
        return selfProgress;
    }

    public int getOtherProgress() {
        return otherProgress;
    }

    public int getAddRoomId() {
        return addRoomId;
    }

    public int getAddValue() {
        return addValue;
    }

    public ArrayList<PkRegalUser> getSelfRegals() {
        return selfRegals;
    }

    public ArrayList<PkRegalUser> getOtherRegals() {
        return otherRegals;
    }

    public int getPkId() {
        return pkId;
    }

    public int getPkType() {
        return pkType;
    }

    public int getOtherRoomId() {
        return otherRoomId;
    }

    public int getSelfWinStreak() {
        return selfWinStreak;
    }

    public int getOtherWinStreak() {
        return otherWinStreak;
    }

    public String getOtherNickname() {
        return otherNickname;
    }

    public int getRemainTime() {
        return remainTime;
    }

    public int getPunishRemainTime() {
        return punishRemainTime;
    }

    public int getPkTime() {
        return pkTime;
    }

    public int getStreak() {
        return streak;
    }

    public int getScene() {
        return scene;
    }

    public String getKillGiftIcon() {
        return killGiftIcon;
    }

    public int getSelfResult() {
        return selfResult;
    }

    public int getOtherResult() {
        return otherResult;
    }

    /**
     * Reads a PK message. The sides are named from the receiving room: with swapSides the message
     * was written from the other room's side, so self and other trade places. nickname is the
     * sender's, kept when the message names no opponent. Null for a null object.
     */
    public static PkInfo parse(JSONObject json, boolean swapSides, String nickname) {
        if (json == null) {
            return null;
        }
        PkInfo pk = new PkInfo();
        pk.subType = json.optInt("subType");
        pk.warningRoomId = json.optInt("warningRoomId");
        pk.giftId = json.optInt("giftId");
        pk.pkState = json.optInt("pkState");
        pk.selfPoints = json.optInt("selfPoints");
        pk.selfCoins = json.optInt("selfCoins");
        pk.otherPoints = json.optInt("otherPoints");
        pk.otherCoins = json.optInt("otherCoins");
        pk.selfProgress = json.optInt("selfProgress");
        pk.otherProgress = json.optInt("otherProgress");
        pk.addRoomId = json.optInt("addRoomId");
        pk.addValue = json.optInt("addValue");
        pk.selfRegals = parseRegals(json.optString("selfRegals"));
        pk.otherRegals = parseRegals(json.optString("otherRegals"));
        pk.pkId = json.optInt("pkId");
        pk.pkType = json.optInt("pkType");
        pk.otherRoomId = json.optInt("otherRoomId");
        pk.selfWinStreak = json.optInt("selfWinStreak");
        pk.otherWinStreak = json.optInt("otherWinStreak");
        pk.otherNickname = json.optString("otherNickname");
        pk.remainTime = json.optInt("remainTime");
        pk.punishRemainTime = json.optInt("punishRemainTime");
        pk.pkTime = json.optInt("pkTime");
        pk.streak = json.optInt("streak");
        pk.scene = json.optInt("scene");
        pk.killGiftIcon = json.optString("killGiftIcon");
        pk.selfResult = json.optInt("selfResult");
        pk.otherResult = json.optInt("otherResult");
        pk.winnerAvatar = json.optString("winnerAvatar");
        pk.winnerName = json.optString("winnerName");
        if (TextUtils.isEmpty(pk.otherNickname)) {
            pk.otherNickname = nickname;
        }
        if (swapSides) {
            int t;
            t = pk.selfPoints; pk.selfPoints = pk.otherPoints; pk.otherPoints = t;
            t = pk.selfCoins; pk.selfCoins = pk.otherCoins; pk.otherCoins = t;
            t = pk.selfProgress; pk.selfProgress = pk.otherProgress; pk.otherProgress = t;
            ArrayList<PkRegalUser> regals = pk.selfRegals; pk.selfRegals = pk.otherRegals; pk.otherRegals = regals;
            t = pk.selfWinStreak; pk.selfWinStreak = pk.otherWinStreak; pk.otherWinStreak = t;
            t = pk.selfResult; pk.selfResult = pk.otherResult; pk.otherResult = t;
        }
        return pk;
    }

    private static ArrayList<PkRegalUser> parseRegals(String text) {
        ArrayList<PkRegalUser> regals = new ArrayList<>();
        if (TextUtils.isEmpty(text) || !text.trim().startsWith("[")) {
            return regals;
        }
        List<PkRegalUser> parsed = com.alibaba.fastjson.JSON.parseArray(text, PkRegalUser.class);
        if (parsed != null) {
            regals.addAll(parsed);
        }
        return regals;
    }

    @Override
    public String toString() {
        return "PkInfo{subType=" + subType + ", pkId=" + pkId + ", pkType=" + pkType + ", pkState=" + pkState + "}";
    }
    public String getWinnerAvatar() {
        return winnerAvatar;
    }

    public String getWinnerName() {
        return winnerName;
    }
}
