/*
 * Describes a task notification parsed by fastjson: its message type, title, link and image,
 * status, location, an expiry, and a list of rewards, each with a name, icon and amount. Every
 * field is private and getter-only, so the values come only from the parser writing the fields by
 * name, which the annotation on both the outer and the nested class allows.
 */
package com.alsania.domain;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;
import java.util.List;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class UserTaskNotificationBean implements Serializable {

    /** A reward of the task: its name, icon and amount. */
    @JSONType(parseFeatures = Feature.SupportNonPublicField)
    public static class Reward implements Serializable {
        private String name;
        private String icon;
        private int amount;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public int getAmount() {
            return amount;
        }
    }

    private String msgType;
    private String title;
    private String appUrl;
    private String imgUrl;
    /**
     * Stays null when the JSON has no rewardList key.
     */
    private List<Reward> rewardList;
    private String status;
    private String location;
    private int expire;

    public String getMsgType() {
        return msgType;
    }

    public String getTitle() {
        return title;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public List<Reward> getRewardList() {
        return rewardList;
    }

    public String getStatus() {
        return status;
    }

    public String getLocation() {
        return location;
    }

    public int getExpire() {
        return expire;
    }
}
