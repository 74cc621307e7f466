/*
 * A requested song as parsed from JSON: the song name, a nickname, an int status code and a time
 * kept as a string, all read through getters only.
 */
package com.alsania.domain;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class PointSong {
    private String songName;
    private String nickname;
    private int status;
    private String time;

    public String getSongName() {
        return songName;
    }

    public String getNickname() {
        return nickname;
    }

    public int getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }
}
