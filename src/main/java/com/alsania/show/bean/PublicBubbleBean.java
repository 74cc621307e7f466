/*
 * Holds one public bubble item: description, status, admin prop id, deadline, duration, name and
 * preview URL. Every field has a setter, so callers can change status or any other value after
 * parsing.
 */
package com.alsania.show.bean;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

/**
 * fastjson can fill the fields through the setters; SupportNonPublicField also allows it to write
 * them directly.
 */
@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class PublicBubbleBean implements Serializable {

    private String descr;
    private int status;
    private int adminPropId;
    /**
     * deadline and duration are plain ints, and the class sets no unit for either.
     */
    private int deadline;
    private int duration;
    private String name;
    private String previewUrl;

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAdminPropId() {
        return adminPropId;
    }

    public void setAdminPropId(int adminPropId) {
        this.adminPropId = adminPropId;
    }

    public int getDeadline() {
        return deadline;
    }

    public void setDeadline(int deadline) {
        this.deadline = deadline;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }
}
