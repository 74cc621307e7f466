package com.alsania.show.bean;

import java.io.Serializable;

public class ShowRoomInfo implements Serializable {

    private int position;
    public String avatar;
    public String roomid;
    public String member_num;
    public String nickname;
    public String level_url;
    public int live_status;
    public String greeting;
    public int contextMap;
    public int cornerMarkId;

    public void setPosition(int position) {
        this.position = position;
    }
}
