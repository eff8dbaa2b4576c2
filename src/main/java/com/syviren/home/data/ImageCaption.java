/*
 * Holds a title, caption and image URL as strings, each null until its setter runs.
 */
package com.syviren.home.data;

public class ImageCaption {
    /**
     * caption can be set but has no getter here.
     */
    String title, caption, imageUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
