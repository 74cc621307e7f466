/*
 * Parses the VIP store response into a result map whose "VIPStoreInfos" entry holds the list of
 * VipProduct offers. On every path except a literal "fail" body the map carries that key, at worst
 * as an empty list, next to the status code and message. A missing response, a missing status
 * object or malformed JSON go through fillNetworkError, which sets status -1 and the
 * network_cannot_use message.
 */
package com.alsania.domain.vip;

import com.alsania.net.NetKeys;
import com.alsania.ui.ShowSelfApp;
import com.talritix.ui.R;

import app.net.RequestOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VipStoreTask extends RequestOptions {

    public VipStoreTask() {
        super(2);
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (mResponse != null) {
            return parseBody(mResponse);
        } else {
            return fillNetworkError(new HashMap<Object, Object>());
        }
    }

    private HashMap<Object, Object> parseBody(String body) {
        HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
        // A "fail" body returns only connect=1, without VIPStoreInfos or status entries.
        if (body.equals("fail")) {
            hashMap.put("connect", 1);
            return hashMap;
        }

        hashMap.put("connect", 0);

        try {
            JSONObject jsonOBJ = new JSONObject(body);
            JSONObject statusObj = jsonOBJ.optJSONObject("status");
            if (statusObj == null) {
                return fillNetworkError(hashMap);
            }

            int statusCode = statusObj.optInt("statuscode", -1);// 获得错误码
            String statusMsg = statusObj.optString("message");// 获得错误消息

            hashMap.put(NetKeys.KEY_STATUS_CODE, statusCode);
            hashMap.put(NetKeys.KEY_MESSAGE, statusMsg);

            JSONObject data = jsonOBJ.optJSONObject("data");
            // Seeded empty before the data check so that a response without data, or without
            // products_vip, still gives callers a list.
            hashMap.put("VIPStoreInfos", new ArrayList<VipProduct>());
            // isNull is true both for an absent key and for an explicit JSON null, so either case
            // leaves the empty list in place.
            if (data != null && !data.isNull("products_vip")) {
                List<VipProduct> products = VipProduct.parseList(data.optJSONArray("products_vip"));
                hashMap.put("VIPStoreInfos", products);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Replaces the status entries with the error values, while connect stays 0.
            return fillNetworkError(hashMap);
        }

        return hashMap;
    }

    private HashMap<Object, Object> fillNetworkError(HashMap<Object, Object> hashMap) {
        hashMap.put(NetKeys.KEY_STATUS_CODE, -1);
        hashMap.put(NetKeys.KEY_MESSAGE, ShowSelfApp.getInstance().getResources().getString(R.string.network_cannot_use));
        // Keeps the list key present on error paths so readers need no null check.
        hashMap.put("VIPStoreInfos", new ArrayList<VipProduct>());
        return hashMap;
    }
}
