/*
 * Parses the response of a balance request into a result map. The map holds the status code and
 * message, and, when the server sends them, the coin balance under "money" and a "success" flag. A
 * missing response, a body without a status object, or malformed JSON all go through
 * fillNetworkError, which sets status -1, the network_cannot_use message and success=false. A
 * literal "fail" body instead yields only connect=1.
 */
package com.alsania.domain.vip;

import com.alsania.net.NetKeys;
import com.alsania.ui.ShowSelfApp;
import com.talritix.ui.R;

import app.net.RequestOptions;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceTask extends RequestOptions {

    public BalanceTask() {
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

    private HashMap<Object, Object> fillNetworkError(HashMap<Object, Object> hashMap) {
        hashMap.put(NetKeys.KEY_STATUS_CODE, -1);
        hashMap.put(NetKeys.KEY_MESSAGE, ShowSelfApp.getInstance().getResources().getString(R.string.network_cannot_use));
        // On these error paths callers reading "success" get false; on a parsed response the key
        // exists only if the data object carried it.
        hashMap.put("success", false);
        return hashMap;
    }

    private HashMap<Object, Object> parseBody(String body) {
        HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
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
            if (data != null) {
                // money and success are each optional inside data, but a value of the wrong type
                // throws into the catch.
                if(data.has("money")){
                    long money = data.getLong("money");
                    hashMap.put("money", money);
                }
                if(data.has("success")){
                    boolean success = data.getBoolean("success");
                    hashMap.put("success", success);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Overwrites the status entries already put, while connect keeps its 0 and money may
            // remain if it was read before the failure.
            return fillNetworkError(hashMap);
        }

        return hashMap;
    }
}
