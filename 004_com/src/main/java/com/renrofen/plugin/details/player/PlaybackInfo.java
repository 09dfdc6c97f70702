/*
 * Mutable holder for one playable item's URL, content id and title. Each field starts null and is
 * read and written only through its plain getter and setter.
 */
package com.renrofen.plugin.details.player;

public class PlaybackInfo {
    private String url;
    private String contentId;
    private String title;

    public String getUrl() {
        return url;
    }

    public String getContentId() {
        return contentId;
    }

    public String getTitle() {
        return title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
