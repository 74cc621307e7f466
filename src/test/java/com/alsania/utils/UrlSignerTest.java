/*
 * Checks UrlSigner's request signatures by recomputing them independently. expectedSign rebuilds
 * the string the signer must have hashed from the parameters on the signed URL, the path and any
 * JSON body, and md5 hashes it. Each test compares that hash with the sign parameter UrlSigner
 * added. The string is rebuilt from the URL as it reads after signing, so it also covers the appId
 * and timestamp the signer added.
 */
package com.alsania.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlSignerTest {

    /**
     * Gives the lowercase hex MD5 of the string; b & 0xff yields the byte's unsigned value 0 to
     * 255, so each byte becomes exactly two digits.
     */
    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes())) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** The signature the backend expects: sorted key=value pairs, path after /v2, data, salt. */
    private static String expectedSign(Uri signed, String path, String jsonData) throws Exception {
        List<String> pairs = new ArrayList<>();
        // Takes every parameter on the signed URL except sign itself, with values decoded as Uri
        // returns them.
        for (String key : signed.getQueryParameterNames()) {
            if (!key.equals("sign")) {
                pairs.add(key + "=" + signed.getQueryParameter(key));
            }
        }
        // Unlike the query values, the path and JSON body are URL-encoded and added as if they
        // were parameters named path and jsonData.
        pairs.add("path=" + URLEncoder.encode(path, "UTF-8"));
        if (jsonData != null) {
            pairs.add("jsonData=" + URLEncoder.encode(jsonData, "UTF-8"));
        }
        // Sorting whole key=value strings orders them by key, e.g. a=1 before appId=... because
        // '=' sorts before 'p'; the salt is appended after the joined string.
        Collections.sort(pairs);
        return md5(String.join("&", pairs) + "YOUR_SIGN_SALT");
    }

    @Test
    public void signCoversSortedQueryAndPathAfterVersion() throws Exception {
        // Only the part after /v2 counts as the signed path, here /users/seasoning/android, and
        // the a and b parameters already on the URL must survive signing unchanged.
        Uri signed = Uri.parse(UrlSigner.signUrl("https://api.example/v2/users/seasoning/android?b=2&a=1"));

        assertEquals("1", signed.getQueryParameter("a"));
        assertEquals("2", signed.getQueryParameter("b"));
        assertEquals("YOUR_APP_ID", signed.getQueryParameter("appId"));
        assertTrue(signed.getQueryParameter("timestamp").matches("\\d+"));
        assertEquals(expectedSign(signed, "/users/seasoning/android", null), signed.getQueryParameter("sign"));
    }

    @Test
    public void jsonDataIsSignedButNotSent() throws Exception {
        String json = "{\"uid\":7}";
        // signUrlWithData must sign the body without putting it on the URL, and the last assertion
        // shows that the body affects the signature.
        Uri signed = Uri.parse(UrlSigner.signUrlWithData("https://api.example/v2/gift/send", json));

        assertFalse(signed.getQueryParameterNames().contains("jsonData"));
        assertEquals(expectedSign(signed, "/gift/send", json), signed.getQueryParameter("sign"));
        // The same URL with other data gets another signature.
        assertFalse(expectedSign(signed, "/gift/send", "{}").equals(signed.getQueryParameter("sign")));
    }
}
