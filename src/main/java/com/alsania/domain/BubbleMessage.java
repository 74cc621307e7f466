/*
 * Bubble message data held in public fields that callers read and write directly, with no
 * accessors and no fastjson annotation.
 */
package com.alsania.domain;

import java.io.Serializable;

public class BubbleMessage implements Serializable {

    public int num;
    public String avatar;
    public int flipInType;
    public String flipInText;
    public String flipInUrl;
    public String nickname;
    public String imageUrl;
    public String text;
    public int subcategory;
    public String toNickname;
    public int uid;
    public int giftId;
    public int duration;
    public String flipInBg;
    public String petName;
}
