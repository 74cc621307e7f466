package com.alsania.domain;

import java.io.Serializable;

public class PkPhaseInfo implements Serializable {

    private int selfResult;
    private int otherResult;
    private String winnerAvatar;
    private String winnerName;

    public int getSelfResult() {
        return selfResult;
    }

    public int getOtherResult() {
        return otherResult;
    }

    public String getWinnerAvatar() {
        return winnerAvatar;
    }

    public String getWinnerName() {
        return winnerName;
    }
}
