/*
 * Stand-in for the global switch of the maker's streaming engine (not served).
 */
package app.media.stream.config;

public class StreamSettings {
    private static boolean enabled;

    public static void setEnabled(boolean enabled) {
        StreamSettings.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
