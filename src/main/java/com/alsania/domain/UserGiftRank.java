/*
 * Holds one entry of a gift ranking: the gift image, how many were given, and the giver's nickname
 * and uid. The annotation lets fastjson write the private fields straight from keys of the same
 * name.
 */
package com.alsania.domain;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class UserGiftRank implements Serializable {

    private String giftUrl;
    private int giftNum;
    private String nickname;
    private int uid;
    /**
     * Public and without accessors, so fastjson reads and writes it as a plain field.
     */
    public int spendMoney;

    public String getGiftUrl() {
        return giftUrl;
    }

    public void setGiftUrl(String giftUrl) {
        this.giftUrl = giftUrl;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
