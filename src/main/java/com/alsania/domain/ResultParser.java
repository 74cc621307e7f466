package com.alsania.domain;

import com.alsania.ui.ShowSelfApp;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.talritix.ui.R;

import app.net.RequestOptions;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the readers that turn a backend answer into the result map their screens read. The
 * answer is {"status":{"statuscode":n,"message":m},"data":{…}} or, for the older *.php and
 * armyservice paths, {"statuscode":n,"message":m,"data":{…}} (also "code"/"msg"). The status code
 * and message go under every key the screens of the reader read (the keys given to the
 * constructor); a missing or unreadable answer gives -1 and the network message. The data is read
 * by {@link #parseData} only when the code is 0; an answer without "data" hands over its top level.
 */
public abstract class ResultParser extends RequestOptions {

    private final Object[] statusKeys;
    private final Object[] messageKeys;

    protected ResultParser(Object[] statusKeys, Object[] messageKeys) {
        super(2);
        this.statusKeys = statusKeys;
        this.messageKeys = messageKeys;
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        int code = -1;
        String message = ShowSelfApp.getResString(R.string.network_cannot_use);
        JSONObject root = null;
        if (mResponse != null) {
            try {
                root = new JSONObject(mResponse);
                JSONObject status = root.optJSONObject("status");
                if (status != null) {
                    code = status.optInt("statuscode", -1);
                    message = status.optString("message");
                } else if (root.has("statuscode") || root.has("code")) {
                    code = root.has("statuscode") ? root.optInt("statuscode", -1) : root.optInt("code", -1);
                    message = root.has("message") ? root.optString("message") : root.optString("msg");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                root = null;
            }
        }
        for (Object key : statusKeys) {
            map.put(key, code);
        }
        for (Object key : messageKeys) {
            map.put(key, message);
        }
        if (root != null && code == 0) {
            JSONObject data = root.optJSONObject("data");
            try {
                parseData(data != null ? data : root, map);
            } catch (JSONException | JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /** Puts the typed values of a successful answer's data into the map. */
    protected abstract void parseData(JSONObject data, HashMap<Object, Object> map) throws JSONException;

    /** The objects of the array as beans whose fields are named as the JSON keys; never null. */
    protected static <T> ArrayList<T> beans(JSONArray array, Class<T> type) {
        ArrayList<T> list = new ArrayList<T>();
        if (array == null) {
            return list;
        }
        Gson gson = new Gson();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                list.add(gson.fromJson(item.toString(), type));
            }
        }
        return list;
    }

    /** The object as a bean whose fields are named as the JSON keys; null for a null object. */
    protected static <T> T bean(JSONObject object, Class<T> type) {
        return object == null ? null : new Gson().fromJson(object.toString(), type);
    }
}
