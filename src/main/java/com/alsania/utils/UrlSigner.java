/*
 * Signs a request URL: it merges the original query with appId and a millisecond timestamp and
 * rebuilds the URL from them. It then computes an MD5 hex digest over the parameters sorted by
 * key, with the URL-encoded path after "/v2" and any JSON body added, followed by a salt, and
 * appends that digest as sign. The path and the body enter only the digest, not the returned URL.
 */
package com.alsania.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UrlSigner {

    /**
     * MD5摘要（十六进制小写）
     *
     * @param text 待摘要文本
     */
    private static String md5Hex(String text) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            // getBytes() uses the platform default charset, so the digest depends on it for
            // non-ASCII text.
            byte[] btInput = text.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得摘要
            byte[] md = mdInst.digest();
            // 把摘要转换成十六进制的字符串形式
            char str[] = new char[md.length * 2];
            int k = 0;
            for (byte byte0 : md) {
                // Each byte gives its high and low nibble; for byte -1, -1 >>> 4 is 0x0FFFFFFF,
                // and & 0xf keeps 15, so 'f' then 'f'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * ASCII码排序（a-z）
     *
     * @param params 需要排序的参数
     */
    private static List<Map.Entry<String, String>> sortByKey(HashMap<String, String> params) {
        // 1.将Map的entrySet转换为List
        List<Map.Entry<String, String>> entryList = new ArrayList<>(params.entrySet());
        // 2.使用Collections.sort进行排序
        Collections.sort(entryList, new Comparator<Map.Entry<String, String>>() {
            // String.compareTo orders by UTF-16 code unit, so uppercase keys sort before lowercase
            // ones: "appId" < "jsonData" < "path" < "timestamp".
            @Override
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                // 按键的自然顺序进行排序
                return o1.getKey().compareTo(o2.getKey());
            }
        });
        // 3.返回排序后的列表
        return entryList;
    }

    /**
     * 构建URL参数
     */
    private static Uri buildUriWithParams(Uri baseUri, HashMap<String, String> params) {
        StringBuffer sb = new StringBuffer();

        boolean first = true;
        // HashMap order is unspecified, so the query in the returned URL is unsorted; only the
        // signed string is sorted.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            String separator = first ? "" : "&";
            first = false;

            sb.append(separator + Uri.encode(key) + "=" + Uri.encode(value));
        }

        // Keeps scheme, authority and path, replaces the original query and drops any fragment.
        return Uri.parse(baseUri.getScheme() + "://" +
                baseUri.getAuthority() + baseUri.getPath() + "?" + sb);
    }

    /**
     * Url编码，编码失败时返回原文
     */
    private static String encodeUrl(String url) {
        if (TextUtils.isEmpty(url)) return "";

        try {
            byte[] bytes = url.getBytes();
            // URLEncoder also encodes "/" and turns spaces into "+", so "/users/1" becomes
            // "%2Fusers%2F1".
            return URLEncoder.encode(new String(bytes, StandardCharsets.UTF_8), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * File.separator is "/" on Android, so the prefix is "/v2".
     */
    private static final String API_PATH_PREFIX = File.separator + "v2";

    private static String getPathAfterVersion(Uri uri) {
        String path = uri.getPath();
        List<String> pathSegments = uri.getPathSegments();
        if (pathSegments != null) {
            // Strips the prefix only when the first segment is exactly "v2": "/v2/users/1" gives
            // "/users/1", while "/api/v2/x" stays unchanged.
            if (pathSegments.size() > 0 && "v2".equals(pathSegments.get(0))) {
                return path.substring(path.indexOf(API_PATH_PREFIX) + API_PATH_PREFIX.length());
            }
        }
        return path;
    }

    /**
     * 重构URI
     */
    private static String buildSignedUrl(Uri originUri, String jsonData) {
        HashMap<String, String> params = new HashMap<>();
        params.put("appId", "YOUR_APP_ID");
        params.put("timestamp", new StringBuilder().append(System.currentTimeMillis()).toString());

        Set<String> queryNames = originUri.getQueryParameterNames();
        if (null != queryNames) {
            Iterator<String> iterator = queryNames.iterator();
            if (null != iterator) {
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Original query values are put after appId and timestamp, so same-named query
                    // keys override them; a repeated key keeps its first value.
                    params.put(key, originUri.getQueryParameter(key));
                }
            }
        }

        // The URL is built before path and jsonData are added, so those two appear only in the
        // digest.
        Uri newUri = buildUriWithParams(originUri, params);

        String path = getPathAfterVersion(newUri);
        if (!TextUtils.isEmpty(path)) {
            params.put("path", encodeUrl(path));
        }

        if (!TextUtils.isEmpty(jsonData)) {
            params.put("jsonData", encodeUrl(jsonData));
        }

        List<Map.Entry<String, String>> paramList = sortByKey(params);

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < paramList.size(); i++) {
            String separator = i == 0 ? "" : "&";
            Map.Entry<String, String> entry = paramList.get(i);
            // Values are joined unencoded except path and jsonData, for example
            // "appId=…&path=%2Fusers&timestamp=…", and the salt follows with no separator.
            sb.append(separator + entry.getKey() + "=" + entry.getValue());
        }

        sb.append("YOUR_SIGN_SALT");

        String sign = md5Hex(sb.toString());
        // The "&" is valid because the rebuilt URL always has a "?" and at least appId and
        // timestamp.
        return newUri.toString() + "&sign=" + sign;
    }

    /**
     * 对URL请求进行签名
     */
    public static String signUrl(String url) {
        return signUrlWithData(url, null);
    }

    /**
     * 对URL请求进行签名
     */
    public static String signUrlWithData(String url, String jsonData) {
        return buildSignedUrl(Uri.parse(url), jsonData);
    }

}
