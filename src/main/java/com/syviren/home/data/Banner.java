/*
 * Holds the title, subtitle, image URL and link of one banner as plain strings, read and written
 * through getters and setters.
 */
package com.syviren.home.data;

public class Banner {
    /**
     * All four fields start null and stay so until set.
     */
    String title, subtitle, imageUrl, link;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
