package com.alsania.domain;

import com.alsania.show.bean.TeamContributionBean;
import com.alsania.show.bean.TeamMassListBean;
import com.alsania.show.bean.TeamMemberListBean;
import com.alsania.show.bean.TeamPersonBean;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the user's army: "teamperson" the army and the user's place in it, "masslist" its mass
 * messages (absent when the answer has none), "contributionlist" and "memberList".
 */
public class ArmyGroupInfoParser extends ResultParser {

    public ArmyGroupInfoParser() {
        super();
    }

    @Override
    protected void parseData(JSONObject data, HashMap<Object, Object> map) throws JSONException {
        map.put("teamperson", bean(data.optJSONObject("teamperson"), TeamPersonBean.class));
        JSONArray mass = data.optJSONArray("masslist");
        if (mass != null) {
            map.put("masslist", beans(mass, TeamMassListBean.class));
        }
        map.put("contributionlist", beans(data.optJSONArray("contributionlist"), TeamContributionBean.class));
        map.put("memberList", beans(data.optJSONArray("memberList"), TeamMemberListBean.class));
    }
}
