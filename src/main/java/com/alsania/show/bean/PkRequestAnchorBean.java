/*
 * Holds one anchor in a PK request: avatar, level, nickname and id. It is filled by fastjson and
 * read through getters.
 */
package com.alsania.show.bean;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class PkRequestAnchorBean implements Serializable {

    private String avatar;
    /**
     * level and id are Strings, so a numeric JSON value comes back as its text form.
     */
    private String level;
    private String nickname;
    private String id;

    public String getAvatar() {
        return avatar;
    }

    public String getLevel() {
        return level;
    }

    public String getNickname() {
        return nickname;
    }

    public String getId() {
        return id;
    }
}
