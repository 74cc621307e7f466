/*
 * Holds fields that fastjson fills from JSON through the non-public-field feature, since the class
 * offers only getters. Each field name, normallmage included as it is spelled, must match its JSON
 * key or the value stays at its default.
 */
package com.alsania.show.bean;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class ArmyApproveAddBean implements Serializable {

    private int status;
    private String managerNickName;
    private String userNickName;
    /**
     * applyDate and disposeDate are long, so values beyond the int range parse without overflow.
     */
    private long applyDate;
    private String avatar;
    private String normallmage;
    private int type;
    private long disposeDate;

    public int getStatus() {
        return status;
    }

    public String getManagerNickName() {
        return managerNickName;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public long getApplyDate() {
        return applyDate;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNormallmage() {
        return normallmage;
    }

    public int getType() {
        return type;
    }

    public long getDisposeDate() {
        return disposeDate;
    }
}
