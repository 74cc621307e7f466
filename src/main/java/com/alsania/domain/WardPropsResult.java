/*
 * Copies the card's props answer into the result map one key at a time, under the same names as in
 * the JSON. Scalars go through optInt and optString, so a missing or mistyped key gives their
 * default instead of throwing. Arrays go through optJSONArray, which yields null when the key is
 * absent, and are handed to beans with the bean class for their entries.
 */
package com.alsania.domain;

import com.alsania.show.bean.MedalListBean;
import com.alsania.show.bean.PropShallBean;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the props of a user's card: medals ("anchor_medal", "user_medal" with their counts and level
 * URLs and "usermedal_totalstatus"), "ward_switch", the ward props by anchor ("wardPropsBean") and
 * the vehicle, lucky-number, VIP, coupon and managed-room props.
 */
public class WardPropsResult extends ResultParser {

    public WardPropsResult() {
        super();
    }

    @Override
    protected void parseData(JSONObject data, HashMap<Object, Object> map) throws JSONException {
        map.put("ward_switch", data.optInt("ward_switch"));
        map.put("anchor_medal", beans(data.optJSONArray("anchor_medal"), MedalListBean.class));
        map.put("user_medal", beans(data.optJSONArray("user_medal"), MedalListBean.class));
        map.put("anchor_medal_num", data.optInt("anchor_medal_num"));
        map.put("user_medal_num", data.optInt("user_medal_num"));
        map.put("anchor_level_url", data.optString("anchor_level_url"));
        map.put("user_level_url", data.optString("user_level_url"));
        map.put("usermedal_totalstatus", data.optInt("usermedal_totalstatus"));
        // Unlike the other arrays, the ward props are read as AnchorBean2 entries, one per anchor.
        map.put("wardPropsBean", beans(data.optJSONArray("wardPropsBean"), AnchorBean2.class));
        map.put("vehiclePropsBean", beans(data.optJSONArray("vehiclePropsBean"), PropShallBean.class));
        map.put("luckNumberPropsBean", beans(data.optJSONArray("luckNumberPropsBean"), PropShallBean.class));
        map.put("vipPropsBean", beans(data.optJSONArray("vipPropsBean"), PropShallBean.class));
        map.put("couponPropsBean", beans(data.optJSONArray("couponPropsBean"), PropShallBean.class));
        map.put("manageRoomsBean", beans(data.optJSONArray("manageRoomsBean"), PropShallBean.class));
    }
}
