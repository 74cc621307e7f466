/*
 * Holds fields that fastjson fills from JSON. The class has only getters, so the parse feature
 * lets fastjson write the private fields directly. The field names, underscored ones included,
 * must match the JSON keys.
 */
package com.alsania.show.bean;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

/**
 * Without this feature fastjson would leave every private field at its default, because there are
 * no setters.
 */
@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class AnchorBean implements Serializable {

    private String anchor_nickname;
    private int anchor_uid;
    private String anchor_avatar;
    private String leaveNote;
    private int hostvalue;
    private int stampTime;
    private String stampUrl;
    private String anchor_grade;

    public String getAnchor_nickname() {
        return anchor_nickname;
    }

    public int getAnchor_uid() {
        return anchor_uid;
    }

    public String getAnchor_avatar() {
        return anchor_avatar;
    }

    public String getLeaveNote() {
        return leaveNote;
    }

    public int getHostvalue() {
        return hostvalue;
    }

    public int getStampTime() {
        return stampTime;
    }

    public String getStampUrl() {
        return stampUrl;
    }

    public String getAnchor_grade() {
        return anchor_grade;
    }
}
