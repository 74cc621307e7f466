/*
 * Decodes a string of hex digits into bytes, two digits a byte, rejecting an odd length or any
 * non-hex character with IllegalArgumentException.
 */
package app.codec.text;

/**
 * Turns the hex digits of a percent-encoded text (its '%' signs already removed) back into bytes.
 */
public final class TextDecoder {

    private TextDecoder() {
    }

    public static byte[] decode(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd number of hex digits: " + hex.length());
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // Character.digit returns -1 for a non-hex character and accepts either case; "E7"
            // gives high 14 and low 7, so (14 << 4) | 7 is 0xE7, stored as byte -25. A null hex
            // throws NullPointerException at the length check.
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("not a hex digit at " + (2 * i));
            }
            out[i] = (byte) ((high << 4) | low);
        }
        return out;
    }
}
