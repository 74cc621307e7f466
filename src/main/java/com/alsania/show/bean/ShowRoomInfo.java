/*
 * A room listing entry read from JSON, with public display fields and a string context map.
 * position is private and has only a setter; the fastjson annotation lets fastjson fill it too.
 */
package com.alsania.show.bean;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.util.HashMap;
import java.io.Serializable;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class ShowRoomInfo implements Serializable {

    private int position;
    public String avatar;
    public int roomid;
    public String member_num;
    public String nickname;
    public String level_url;
    public int live_status;
    public String greeting;
    public HashMap<String, String> contextMap;
    public int cornerMarkId;

    public void setPosition(int position) {
        this.position = position;
    }
}
