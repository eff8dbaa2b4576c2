package com.syviren.home.data;

import java.util.ArrayList;

/**
 * Holds a title, a subtitle and an item list. setItems keeps the list passed in rather than a
 * copy, so later changes to that list show through getItems.
 */
public class ItemGroup {
    String title, subtitle;
    ArrayList<String> items;

    public ArrayList<String> getItems() {
        return items;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setItems(ArrayList<String> items) {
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
}
