package com.alsania.domain;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/** A coupon of the user's wealth ("coupons"): which coupon it is and how many the user holds. */
@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class Coupon implements Serializable {

    private int id;
    private int count;
    private long expire;

    /** Never null; entries that are not objects are skipped. */
    public static ArrayList<Coupon> parseList(JSONArray array) {
        ArrayList<Coupon> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            Coupon coupon = new Coupon();
            coupon.id = obj.optInt("id");
            coupon.count = obj.optInt("count");
            coupon.expire = obj.optLong("expire");
            list.add(coupon);
        }
        return list;
    }
}
