package app.sdk.share;

public class ShareUtils {
    /** Longest text a share summary may carry (Weibo's limit). */
    public static final int MAX_CONTENT_LENGTH = 140;

    /** Folds line breaks and runs of spaces into single spaces and cuts the text to the summary limit. */
    public static String formatContent(String content) {
        if (content == null) {
            return "";
        }
        String text = content.replaceAll("[\\r\\n\\t]+", " ").replaceAll(" {2,}", " ").trim();
        if (text.length() > MAX_CONTENT_LENGTH) {
            text = text.substring(0, MAX_CONTENT_LENGTH);
        }
        return text;
    }
}
