package app.core.common;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Values that go with every HTTP request as headers: the context each open screen was started
 * with (its intent's "contextMap", kept per screen while the screen lives; the screen opened last
 * wins on a clash) and the values the backend hands back under "context" in a reply.
 */
public final class GlobalParams {

    private static final LinkedHashMap<String, HashMap<?, ?>> screenContexts = new LinkedHashMap<String, HashMap<?, ?>>();
    private static final HashMap<String, String> serverContext = new HashMap<String, String>();

    private GlobalParams() {
    }

    /** Keeps contextMap (may be null: nothing is kept) for the screen named owner. */
    public static synchronized void putContext(HashMap<?, ?> contextMap, String owner) {
        screenContexts.remove(owner);
        if (contextMap != null) {
            screenContexts.put(owner, contextMap);
        }
    }

    public static synchronized void removeContext(String owner) {
        screenContexts.remove(owner);
    }

    /** The headers of the next request, null when there are none. */
    public static synchronized HashMap<String, String> getHeaders() {
        HashMap<String, String> headers = new HashMap<String, String>(serverContext);
        for (HashMap<?, ?> context : screenContexts.values()) {
            for (Map.Entry<?, ?> entry : context.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    headers.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                }
            }
        }
        return headers.isEmpty() ? null : headers;
    }

    /** Takes the "context" object of a reply body (when it has one) into the headers. */
    public static synchronized void handleResponse(String body) {
        if (body == null || !body.contains("\"context\"")) {
            return;
        }
        try {
            JSONObject context = new JSONObject(body).optJSONObject("context");
            if (context == null) {
                return;
            }
            for (java.util.Iterator<String> it = context.keys(); it.hasNext(); ) {
                String key = it.next();
                serverContext.put(key, context.optString(key));
            }
        } catch (Exception e) {
            // not JSON: nothing to take
        }
    }
}
