/*
 * Holds the recommended rooms as ShowRoomInfo entries, plus the module's typeDesc text. Both
 * fields are private and filled only by the JSON parser. recommendList is null when its key is
 * missing.
 */
package com.alsania.show.bean.leftSlide;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import com.alsania.show.bean.ShowRoomInfo;

import java.io.Serializable;
import java.util.List;

/** The recommend module of the left slide page: recommended rooms. */
@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class RoomLeftSlideRecommend implements Serializable {

    private List<ShowRoomInfo> recommendList;
    private String typeDesc;

    public List<ShowRoomInfo> getRecommendList() {
        return recommendList;
    }

    public String getTypeDesc() {
        return typeDesc;
    }
}
