/*
 * Holds one medal entry: status, name, description, count, is_use, image URL, validity and medal
 * id. Values arrive through fastjson and are read through getters only.
 */
package com.alsania.show.bean;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

/**
 * With no setters, SupportNonPublicField is what lets fastjson fill these private fields.
 */
@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class MedalListBean implements Serializable {

    private int status;
    private String medal_name;
    private String desc;
    private int num;
    /**
     * is_use is an int as it stands; the class puts no limit on its range.
     */
    private int is_use;
    private String medal_url;
    private int validity;
    private int medal_id;

    public int getStatus() {
        return status;
    }

    public String getMedal_name() {
        return medal_name;
    }

    public String getDesc() {
        return desc;
    }

    public int getNum() {
        return num;
    }

    public int getIs_use() {
        return is_use;
    }

    public String getMedal_url() {
        return medal_url;
    }

    public int getValidity() {
        return validity;
    }

    public int getMedal_id() {
        return medal_id;
    }
}
