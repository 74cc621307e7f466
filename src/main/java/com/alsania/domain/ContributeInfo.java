/*
 * A contribution ranking row (rank, contribution amount, and the contributor's name, nickname,
 * avatar, avatar path and icon), read by fastjson.
 */
package com.alsania.domain;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class ContributeInfo implements Serializable {

    private int rank;
    private String name;
    private int contribution;
    /**
     * avatar and avatarPath are separate fields; each getter returns its own value as parsed, and
     * neither falls back to the other.
     */
    private String avatar;
    private String avatarPath;
    private String nickname;
    private String icon;

    public int getRank() {
        return rank;
    }

    public String getName() {
        return name;
    }

    public int getContribution() {
        return contribution;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public String getNickname() {
        return nickname;
    }

    public String getIcon() {
        return icon;
    }
}
