/*
 * Value holder for one banner page with no setters, so its four constructor values can't change
 * afterwards. Banner views read them through the getters.
 */
package com.zenvonix.cblib.common.model;

/**
 * One banner page: the product it links to, its picture, title and short description.
 */
public class BannerItem {
    private String linkId;
    private String imageUrl;
    private String title;
    private String desc;
    private String cachePath;

    /**
     * Stores each value exactly as passed, null included. Nothing is checked, trimmed or defaulted
     * here, so callers must supply whatever the view needs.
     */
    public BannerItem(String linkId, String imageUrl, String title, String desc) {
        this.linkId = linkId;
        this.imageUrl = imageUrl;
        this.title = title;
        this.desc = desc;
    }

    public String getLinkId() {
        return linkId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getCachePath() {
        return cachePath;
    }
}
