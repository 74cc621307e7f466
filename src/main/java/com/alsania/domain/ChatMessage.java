/*
 * One chat message (type code, sender id, avatar, nickname and text content), filled by fastjson
 * through its private fields because the class has no setters.
 */
package com.alsania.domain;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class ChatMessage implements Serializable {

    /**
     * An int code; this class gives its values no meaning.
     */
    private int type;
    private String avatar;
    private int userId;
    private String nickname;
    private String content;

    public int getType() {
        return type;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }
}
