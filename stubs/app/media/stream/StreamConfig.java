/*
 * Stand-in for the push configuration of the maker's streaming engine (not served): it keeps the
 * quality name the room asks for.
 */
package app.media.stream;

public class StreamConfig {
    private String quality;

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getQuality() {
        return quality;
    }
}
