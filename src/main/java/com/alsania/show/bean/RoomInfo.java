package com.alsania.show.bean;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import com.alsania.show.bean.box.BoxItemBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The room data that the room-entry call answers (the "data" object), read by the room screens.
 * The field names are the JSON keys.
 */
@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class RoomInfo implements Serializable {

    /** A tip bubble shown over the gift button: shown when show == 1, after countDown seconds. */
    @JSONType(parseFeatures = Feature.SupportNonPublicField)
    public static class Bubble implements Serializable {
        public int show;
        public int type;
        public int countDown;
        public String bg;
    }

    /** A tab of the fans rank board: its id, its period ("day", "week", …) and its title. */
    @JSONType(parseFeatures = Feature.SupportNonPublicField)
    public static class FansBoardDefInfo implements Serializable {
        public int id;
        public String period;
        public String descr;
    }

    /** The room's theme; its name keys the theme resources. */
    @JSONType(parseFeatures = Feature.SupportNonPublicField)
    public static class RoomThemeBean implements Serializable {
        private String theme;

        public String getTheme() {
            return theme;
        }

        public void setTheme(String theme) {
            this.theme = theme;
        }
    }

    private int live_status;
    private int app_live_status;
    @SerializedName("is_9vs16_player")
    private boolean is_9vs16_player;
    private String media_url_app;
    private RoomThemeBean roomTheme;
    private String paramQuality;
    private ArrayList<String> playBoxCodes;
    private ArrayList<BoxItemBean> treasureBoxes;
    private ArrayList<Bubble> bubbles;
    private String shall_serv_ip;
    private int shall_serv_port;
    private ArrayList<FansBoardDefInfo> fan_board_def;
    /** The user's gifts in this room, filled by the gift list call. */
    public transient ArrayList<GiftBean> userRoomGiftInfo;

    /** Reads the room-entry answer; null when the text is not such an object. */
    public static RoomInfo jsonToBean(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new Gson().fromJson(json, RoomInfo.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    public int getLive_status() {
        return live_status;
    }

    public void setLive_status(int live_status) {
        this.live_status = live_status;
    }

    public int getApp_live_status() {
        return app_live_status;
    }

    public void setApp_live_status(int app_live_status) {
        this.app_live_status = app_live_status;
    }

    public boolean is_9vs16_player() {
        return is_9vs16_player;
    }

    public void setIs_9vs16_player(boolean is_9vs16_player) {
        this.is_9vs16_player = is_9vs16_player;
    }

    public String getMedia_url_app() {
        return media_url_app;
    }

    public RoomThemeBean getRoomTheme() {
        return roomTheme;
    }

    public String getParamQuality() {
        return paramQuality;
    }

    public ArrayList<String> getPlayBoxCodes() {
        return playBoxCodes;
    }

    public ArrayList<BoxItemBean> getTreasureBoxes() {
        return treasureBoxes;
    }

    public ArrayList<Bubble> getBubbles() {
        return bubbles;
    }

    public void setBubbles(ArrayList<Bubble> bubbles) {
        this.bubbles = bubbles;
    }

    public String getShall_serv_ip() {
        return shall_serv_ip;
    }

    public int getShall_serv_port() {
        return shall_serv_port;
    }

    public ArrayList<FansBoardDefInfo> getFan_board_def() {
        return fan_board_def;
    }
}
