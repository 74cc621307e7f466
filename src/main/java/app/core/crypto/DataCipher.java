package app.core.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cipher of request and response bodies that travel encrypted (BaseHttpRequest's "jsonstr"
 * part, and replies without a "status"): AES with a 128-bit key derived from the key text (the
 * UTF-8 bytes of the key text when they are 16, else their MD5 digest), PKCS5 padding,
 * Base64 (no wrap) text.
 */
public final class DataCipher {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private DataCipher() {
    }

    private static SecretKeySpec key(String keyText) throws Exception {
        byte[] raw = keyText.getBytes(StandardCharsets.UTF_8);
        if (raw.length != 16) {
            raw = MessageDigest.getInstance("MD5").digest(raw);
        }
        return new SecretKeySpec(raw, "AES");
    }

    public static String encrypt(String plain, String keyText) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key(keyText));
        byte[] out = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String encoded, String keyText) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key(keyText));
        byte[] out = cipher.doFinal(Base64.decode(encoded.trim(), Base64.NO_WRAP));
        return new String(out, StandardCharsets.UTF_8);
    }
}
