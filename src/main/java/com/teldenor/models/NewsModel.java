/*
 * Holds one news item: title, date, share URL, image URL, content and a fixed flag, all set once
 * in the constructor and exposed only through getters.
 */
package com.teldenor.models;

import java.io.Serializable;

public class NewsModel implements Serializable {

    private String title;
    private String date;
    private String shareUrl;
    private String imageUrl;
    private String content;
    private boolean fixed;

    public NewsModel(String title, String date, String shareUrl, String imageUrl, String content, boolean fixed) {
        this.title = title;
        this.date = date;
        // "&#038;" left escaped in the feed is the "&" between query parameters
        this.shareUrl = shareUrl.replace("&#038;","&");
        this.imageUrl = imageUrl;
        this.content = content;
        this.fixed = fixed;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getContent() {
        return content;
    }

    public boolean isFixed() {
        return fixed;
    }
}
