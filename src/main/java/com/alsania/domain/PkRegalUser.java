/*
 * A PK participant as the JSON gives it, with an avatar image URL and an MVP flag, both read-only
 * after parsing.
 */
package com.alsania.domain;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

/**
 * SupportNonPublicField lets fastjson fill the private fields, which have no setters.
 */
@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class PkRegalUser implements Serializable {

    private String avatarUrl;
    private int mvpFlag;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getMvpFlag() {
        return mvpFlag;
    }
}
