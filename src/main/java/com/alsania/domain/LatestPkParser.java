package com.alsania.domain;

import com.alsania.show.bean.PkRequestAnchorBean;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the latest PK invitations: "anchorList" the inviting anchors.
 */
public class LatestPkParser extends ResultParser {

    public LatestPkParser() {
        super();
    }

    @Override
    protected void parseData(JSONObject data, HashMap<Object, Object> map) throws JSONException {
        map.put("anchorList", beans(data.optJSONArray("anchorList"), PkRequestAnchorBean.class));
    }
}
