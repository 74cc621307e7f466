/*
 * A prop entry read from JSON. Its status is private, with a getter and a setter so callers can
 * change it after parsing; the other fields are public. The fastjson annotation lets fastjson set
 * the private field.
 */
package com.alsania.show.bean;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class ShowProp implements Serializable {

    private int status;
    public String name;
    public int price;
    public int duration;
    public String pic_url;
    public String remain;
    public int discount;
    public int renew_price;
    public int type;
    public int admin_pid;
    public String descr;
    public int subcategory;
    public String nickName;
    public String remain_other;
    public int renew_id;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
