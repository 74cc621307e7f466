package com.alsania.show.bean.leftSlide;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;
import java.util.List;

/** The activity module of the left slide page: a title and its activity images. */
@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class RoomLeftSlideActivity implements Serializable {

    /** An activity image: size 2 fills a row, otherwise two share a row; a tap opens appurl. */
    @JSONType(parseFeatures = Feature.SupportNonPublicField)
    public static class ActivityItem implements Serializable {
        private int status;
        private String activityType;
        private String appurl;
        private float filletDegree;
        private int imgSize;
        private String imgUrl;

        public int getStatus() {
            return status;
        }

        public String getActivityType() {
            return activityType;
        }

        public String getAppurl() {
            return appurl;
        }

        public float getFilletDegree() {
            return filletDegree;
        }

        public int getImgSize() {
            return imgSize;
        }

        public String getImgUrl() {
            return imgUrl;
        }
    }

    private List<ActivityItem> activityList;
    private String typeDesc;

    public List<ActivityItem> getActivityList() {
        return activityList;
    }

    public String getTypeDesc() {
        return typeDesc;
    }
}
