package app.codec.util;

/**
 * Hex text to bytes. Links carry UTF-8 text as its percent-encoding with the '%' signs removed
 * ("E7A4BC" for "礼"); decode gives the bytes back.
 */
public class TextCodec {

    /**
     * Bytes of a hex string (two digits a byte, either case). Throws IllegalArgumentException for
     * an odd length or a character that is not a hex digit.
     */
    public static byte[] decode(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            throw new IllegalArgumentException("hex text needs an even number of digits");
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not a hex digit at " + (2 * i));
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }
}
