/*
 * Collects string form fields for a Weibo API call and renders them as one URL-encoded string,
 * which WeiboRequest uses either as the query string or as the POST body. Fields come out in the
 * order they were first added.
 */
package app.sdk.weibo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The form parameters of a Weibo API call, kept in the order they were added.
 */
public class WeiboParams {
    private final LinkedHashMap<String, String> values = new LinkedHashMap<>();

    /**
     * Adding an existing key replaces its value but keeps the key's original position in the
     * output.
     */
    public void add(String key, String value) {
        values.put(key, value);
    }

    public String getValue(String key) {
        return values.get(key);
    }

    public int size() {
        return values.size();
    }

    /** application/x-www-form-urlencoded body of these parameters. */
    public String encode() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : values.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Keys and values are encoded as UTF-8, and a null value becomes empty, so status
                // "a b" followed by uid null gives status=a+b&uid=.
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
