/*
 * A plain mutable holder for what one share carries: title, summary, share type, image URL, target
 * URL and site. Every field starts as null and is read and written only through its getter and
 * setter, which store values exactly as given, with no checks, trimming or length limits.
 */
package app.sdk.share;

public class ShareParams {
    private String title;
    private String summary;
    private String shareType;
    private String imageUrl;
    private String targetUrl;
    private String site;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }
}
