/*
 * A basic user record (nickname, uid, role, avatar) with getters and setters for all four. It can
 * therefore be filled by fastjson or built by hand; the room page builds one with setNickname and
 * setUid before posting it in an APPEND_USER event. The setters for role and avatar sit above the
 * field declarations.
 */
package com.alsania.show.bean;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class UserBean implements Serializable {
    public void setRole(int role) {
        this.role = role;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    private String nickname;
    private int uid;
    private int role;
    private String avatar;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getRole() {
        return role;
    }

    public String getAvatar() {
        return avatar;
    }

}
