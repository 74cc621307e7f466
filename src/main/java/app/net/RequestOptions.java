package app.net;

import com.alsania.net.NetKeys;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Says how a BaseHttpRequest turns the response body into its result. Type 1 gives the body as a
 * JSONObject (null when it is missing or not JSON); type 2 gives a HashMap with the status code and
 * message under NetKeys.KEY_CODE and NetKeys.KEY_MESSAGE and the reply's data under "data"
 * (subclasses read the data into typed values in parseResponseToHashMap).
 */
public class RequestOptions {

    public static final int TYPE_JSON = 1;
    public static final int TYPE_MAP = 2;

    protected int type;
    /** The raw body of the last response, null when there was none. */
    protected String mResponse;

    public RequestOptions(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public Object parseResponse(String body) {
        mResponse = body;
        if (type == TYPE_MAP) {
            return parseResponseToHashMap();
        }
        return parseResponseToJson();
    }

    protected JSONObject parseResponseToJson() {
        if (mResponse == null) {
            return null;
        }
        try {
            return new JSONObject(mResponse);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The status (code and message) of the body, with its "data" under the key "data". A missing
     * or unreadable body gives the network error status.
     */
    protected HashMap<Object, Object> parseResponseToHashMap() {
        return toResultMap(parseResponseToJson());
    }

    /**
     * The status of a reply (from its "status" object, else its top level; a missing code is
     * NetKeys.CODE_FAILED) and its "data" under NetKeys.KEY_DATA. A null reply gives the network
     * error code NetKeys.CODE_NETWORK_ERROR with an empty message.
     */
    public static HashMap<Object, Object> toResultMap(JSONObject reply) {
        HashMap<Object, Object> result = new HashMap<Object, Object>();
        if (reply == null) {
            result.put(NetKeys.KEY_CODE, NetKeys.CODE_NETWORK_ERROR);
            result.put(NetKeys.KEY_MESSAGE, "");
            return result;
        }
        JSONObject status = reply.optJSONObject("status");
        JSONObject statusHolder = status != null ? status : reply;
        result.put(NetKeys.KEY_CODE, statusHolder.optInt(NetKeys.KEY_CODE, NetKeys.CODE_FAILED));
        result.put(NetKeys.KEY_MESSAGE, statusHolder.optString(NetKeys.KEY_MESSAGE, ""));
        Object data = reply.opt(NetKeys.KEY_DATA);
        if (data != null && data != JSONObject.NULL) {
            result.put(NetKeys.KEY_DATA, data);
        }
        return result;
    }
}
