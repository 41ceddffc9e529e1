/*
 * Filled from JSON by Gson, or by a constructor from just a title and a link. Every field is read
 * through a getter, and none can change afterwards.
 */
package app.bean;

/**
 * Share texts per channel from the server, with the link, cover and WeChat mini program target.
 * Not app.share.ShareInfo, which carries one share through the bitmap fetch.
 */
public class ShareInfo {

    /**
     * Any key absent from the reply leaves its getter returning null.
     */
    private String shareUrl;
    private String cover;
    /**
     * wxId and path are set only from JSON; both constructors leave them null.
     */
    private String wxId;
    private String path;
    private String wxTitle;
    private String wxDesc;
    private String wxCircleTitle;
    private String wxCircleDesc;
    private String weiboShareSummary;
    private String weiboDesc;
    private String qqTitle;
    private String qqDesc;
    private String qqZoneTitle;
    private String qqZoneDesc;

    /**
     * Placeholder until the server copy arrives: every channel gets the title, and the link is url.
     */
    public ShareInfo(String title, String url) {
        // Only the titles and the link are set; every description, cover, wxId and path stays
        // null, so readers must allow for null there.
        this.shareUrl = url;
        this.wxTitle = title;
        this.wxCircleTitle = title;
        this.weiboShareSummary = title;
        this.qqTitle = title;
        this.qqZoneTitle = title;
    }

    /**
     * Placeholder for a video until the server copy arrives: titled with the shop name, no link.
     * videoId and type are not kept.
     */
    public ShareInfo(String shopName, String videoId, int type) {
        // For example, new ShareInfo("Shop", id, 1) gives shareUrl null and every title "Shop".
        this(shopName, null);
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getCover() {
        return cover;
    }

    public String getWxId() {
        return wxId;
    }

    public String getPath() {
        return path;
    }

    public String getWxTitle() {
        return wxTitle;
    }

    public String getWxDesc() {
        return wxDesc;
    }

    public String getWxCircleTitle() {
        return wxCircleTitle;
    }

    public String getWxCircleDesc() {
        return wxCircleDesc;
    }

    public String getWeiboShareSummary() {
        return weiboShareSummary;
    }

    public String getWeiboDesc() {
        return weiboDesc;
    }

    public String getQqTitle() {
        return qqTitle;
    }

    public String getQqDesc() {
        return qqDesc;
    }

    public String getQqZoneTitle() {
        return qqZoneTitle;
    }

    public String getQqZoneDesc() {
        return qqZoneDesc;
    }
}
