/*
 * Holds one slide's title, description and thumbnail as strings; each starts null and is stored
 * and returned unchanged by its setter and getter.
 */
package com.syviren.home.data;

public class Slide {
    String title;
    String description;
    String thumbnail;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
