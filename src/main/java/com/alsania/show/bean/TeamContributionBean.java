/*
 * A read-only contribution entry that fastjson fills into private fields via
 * SupportNonPublicField. Getters expose the total, nickname, avatar, image and uid. The JSON key
 * has to be toltalContribution, as the field is spelled, for fastjson to fill it.
 */
package com.alsania.show.bean;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class TeamContributionBean implements Serializable {

    private int toltalContribution;
    private String nickName;
    private String avatar;
    private String normalImage;
    private int uid;

    public int getToltalContribution() {
        return toltalContribution;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNormalImage() {
        return normalImage;
    }

    public int getUid() {
        return uid;
    }
}
