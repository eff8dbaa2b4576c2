package com.syviren.home.data;

import java.util.ArrayList;

/**
 * Holds a title, a subtitle and an item list. setDisabledNames keeps the list passed in rather than a
 * copy, so later changes to that list show through getItems.
 */
public class ItemGroup {
    String title, subtitle, id, name;
    ArrayList<String> items;

    public ArrayList<String> getItems() {
        return items;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDisabledNames(ArrayList<String> items) {
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
