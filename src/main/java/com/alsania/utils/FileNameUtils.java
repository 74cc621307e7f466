package com.alsania.utils;

import java.security.MessageDigest;

/**
 * File names for downloaded resources.
 */
public class FileNameUtils {

    /** The last path segment of a URL or path, without query or fragment: ".../a/b.zip?x" -> "b.zip". */
    public static String getFileNameFromUrl(String url) {
        if (url == null) {
            return "";
        }
        String s = url;
        int cut = s.indexOf('?');
        if (cut >= 0) {
            s = s.substring(0, cut);
        }
        cut = s.indexOf('#');
        if (cut >= 0) {
            s = s.substring(0, cut);
        }
        int slash = s.lastIndexOf('/');
        return slash >= 0 ? s.substring(slash + 1) : s;
    }

    /** The file name of a URL without its extension: ".../b.zip" -> "b". */
    public static String getFileName(String url) {
        String name = getFileNameFromUrl(url);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** A safe, stable file name for any key (URL or resource name): its MD5 in hex. */
    public static String toFileName(String key) {
        String k = key == null ? "" : key;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(k.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return k.replaceAll("[^A-Za-z0-9._-]", "_");
        }
    }
}
