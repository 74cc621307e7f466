package com.alsania.domain;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class PhotoComment implements Serializable {

    private int commentId;
    private int uid;
    private String nickname;
    private String avatar;
    @JSONField(name = "bnickname") // the backend's names, as DiscussComment reads "note"
    private String targetNickname;
    @JSONField(name = "note")
    private String content;
    private long dateline;
    @JSONField(name = "ownerUid")
    private int photoOwnerUid;

    public int getCommentId() {
        return commentId;
    }

    public int getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTargetNickname() {
        return targetNickname;
    }

    public String getContent() {
        return content;
    }

    public long getDateline() {
        return dateline;
    }

    public int getPhotoOwnerUid() {
        return photoOwnerUid;
    }
}
