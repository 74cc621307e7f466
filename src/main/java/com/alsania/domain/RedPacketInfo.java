/*
 * A red packet parsed from JSON: a game id, a user's uid, avatar and nickname, a room id, a title,
 * an image URL and a money amount. Unlike most beans here it has setters for the game id, the user
 * fields and the room id, so it can also be filled in code, while title, image URL and money stay
 * as parsed.
 */
package com.alsania.domain;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class RedPacketInfo implements Serializable {

    private int gameId;
    private int uid;
    private String avatar;
    private String nickname;
    private int roomId;
    private String title;
    private String imageUrl;
    private int money;

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getMoney() {
        return money;
    }
}
