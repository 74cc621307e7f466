package com.alsania.show.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class RoomInfo implements Serializable {

    private int live_status;
    private boolean _9vs16_player;
    private String media_url_app;
    private int roomTheme;
    private String paramQuality;
    private int playBoxCodes;
    private int treasureBoxes;
    private ArrayList<RoomInfo.Bubble> bubbles;
    private int shall_serv_ip;
    private int shall_serv_port;
    private int app_live_status;
    private ArrayList<RoomInfo.FansBoardDefInfo> fan_board_def;
    public ArrayList<GiftBean> userRoomGiftInfo;

    public int getLive_status() {
        return live_status;
    }

    public void setLive_status(int live_status) {
        this.live_status = live_status;
    }

    public boolean is_9vs16_player() {
        return _9vs16_player;
    }

    public String getMedia_url_app() {
        return media_url_app;
    }

    public int getRoomTheme() {
        return roomTheme;
    }

    public String getParamQuality() {
        return paramQuality;
    }

    public int getPlayBoxCodes() {
        return playBoxCodes;
    }

    public int getTreasureBoxes() {
        return treasureBoxes;
    }

    public ArrayList<RoomInfo.Bubble> getBubbles() {
        return bubbles;
    }

    public int getShall_serv_ip() {
        return shall_serv_ip;
    }

    public int getShall_serv_port() {
        return shall_serv_port;
    }

    public void setApp_live_status(int app_live_status) {
        this.app_live_status = app_live_status;
    }

    public ArrayList<RoomInfo.FansBoardDefInfo> getFan_board_def() {
        return fan_board_def;
    }
}
