/*
 * Carries one gift notice in public fields that callers set and read directly; it has no methods.
 */
package com.alsania.show.bean;

import java.io.Serializable;

public class GiftNotice implements Serializable {

    public String avatar;
    public String nickname;
    public long dateline;
    public String pic_url;
    public String name;
    public int price;
    public int add_value;
    public int num;
    public int fuid;
    public int gender;
}
