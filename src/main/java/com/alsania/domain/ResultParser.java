package com.alsania.domain;

import com.alsania.net.NetKeys;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import app.net.RequestOptions;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the readers that turn a backend answer into the result map their screens read: the
 * status code and message as RequestOptions reads them (under NetKeys.KEY_CODE and
 * NetKeys.KEY_MESSAGE, the names every status and message key of NetKeys share), and, when the
 * code is NetKeys.CODE_SUCCESS, the typed values {@link #parseData} reads from the answer's "data"
 * (from its top level when it has no "data" object, as the older *.php answers).
 */
public abstract class ResultParser extends RequestOptions {

    protected ResultParser() {
        super(TYPE_MAP);
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        JSONObject reply = parseResponseToJson();
        HashMap<Object, Object> map = toResultMap(reply);
        if (reply != null && Integer.valueOf(NetKeys.CODE_SUCCESS).equals(map.get(NetKeys.KEY_CODE))) {
            JSONObject data = reply.optJSONObject(NetKeys.KEY_DATA);
            try {
                parseData(data != null ? data : reply, map);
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
