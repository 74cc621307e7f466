package com.alsania.show.bean.redpacket;

import java.io.Serializable;

public class RedPacketNewBean implements Serializable {

    private boolean gameId;
    private RedPacketNewView.RedPacketCountDown timer;
    private String imageKey;
    private int countDown;

    public boolean getGameId() {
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
}
