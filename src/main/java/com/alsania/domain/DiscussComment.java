package com.alsania.domain;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class DiscussComment {

    private int commentId;
    private int pid;
    private int uid;
    private String nickname;
    private String avatar;
    private String note;
    private long dateline;

    public int getCommentId() {
        return commentId;
    }

    public int getPid() {
        return pid;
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

    public String getNote() {
        return note;
    }

    public long getDateline() {
        return dateline;
    }
}
