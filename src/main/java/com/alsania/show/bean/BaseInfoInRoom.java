/*
 * Holds a user's base state in a room: an anchor list, money, silent, role, kick, a message and
 * member_num. Only money and member_num have setters, so callers can change just those after
 * parsing. fastjson sets the rest directly through SupportNonPublicField.
 */
package com.alsania.show.bean;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;
import java.util.ArrayList;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class BaseInfoInRoom implements Serializable {

    /**
     * The field stays null when the JSON has no anchors entry, so callers must check it before
     * iterating.
     */
    private ArrayList<AnchorBean> anchors;
    private int money;
    private int silent;
    private int role;
    private int kick;
    private String msg;
    /**
     * Kept as a String, so the value is handed back exactly as text rather than as a count.
     */
    private String member_num;

    public ArrayList<AnchorBean> getAnchors() {
        return anchors;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getSilent() {
        return silent;
    }

    public int getRole() {
        return role;
    }

    public int getKick() {
        return kick;
    }

    public String getMsg() {
        return msg;
    }

    public String getMember_num() {
        return member_num;
    }

    public void setMember_num(String member_num) {
        this.member_num = member_num;
    }
}
