/*
 * A team member list entry that carries only an avatar, which fastjson fills into the private
 * field.
 */
package com.alsania.show.bean;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class TeamMemberListBean implements Serializable {

    private String avatar;

    public String getAvatar() {
        return avatar;
    }
}
