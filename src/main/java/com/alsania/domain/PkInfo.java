package com.alsania.domain;

import java.io.Serializable;

public class PkInfo implements Serializable {

    private int subType;
    private int warningRoomId;
    private int giftId;
    private int pkState;
    private PkInfo.PkType type;
    private int selfPoints;
    private long selfCoins;
    private int otherPoints;
    private long otherCoins;
    private int selfProgress;
    private int otherProgress;
    private int addRoomId;
    private int addValue;
    private int selfRegals;
    private int otherRegals;
    private int pkId;
    private int pkType;
    private int otherRoomId;
    private int selfWinStreak;
    private int otherWinStreak;
    private String otherNickname;
    private long remainTime;
    private long punishRemainTime;
    private int pkTime;
    private int streak;
    private int scene;
    private String killGiftIcon;
    private int selfResult;
    private int otherResult;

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

    public PkInfo.PkType getType() {
        return type;
    }

    public int getSelfPoints() {
        return selfPoints;
    }

    public long getSelfCoins() {
        return selfCoins;
    }

    public int getOtherPoints() {
        return otherPoints;
    }

    public long getOtherCoins() {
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

    public int getSelfRegals() {
        return selfRegals;
    }

    public int getOtherRegals() {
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

    public long getRemainTime() {
        return remainTime;
    }

    public long getPunishRemainTime() {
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
}
