package com.alsania.show.bean.pk;

import java.io.Serializable;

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
}
