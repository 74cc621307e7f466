/*
 * Another ranking entry shape parsed from JSON: an id, avatar URL and nickname, badge image URLs
 * for treasure, role, noble, level and VIP, and the contribution.
 */
package com.alsania.domain;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class RankUser2 implements Serializable {

    private int id;
    private String avatarUrl;
    private String nickname;
    private String treasureUrl;
    private String roleUrl;
    private String nobleUrl;
    private String levelUrl;
    private String vipUrl;
    /**
     * The contribution is a string, so it reaches callers exactly as the backend formats it and no
     * arithmetic is done on it here.
     */
    private String contribution;

    public int getId() {
        return id;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTreasureUrl() {
        return treasureUrl;
    }

    public String getRoleUrl() {
        return roleUrl;
    }

    public String getNobleUrl() {
        return nobleUrl;
    }

    public String getLevelUrl() {
        return levelUrl;
    }

    public String getVipUrl() {
        return vipUrl;
    }

    public String getContribution() {
        return contribution;
    }
}
