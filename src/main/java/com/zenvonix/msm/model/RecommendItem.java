package com.zenvonix.msm.model;

/**
 * One advice entry of a recommendation page (parsed from its JSON "items").
 */
public class RecommendItem {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
