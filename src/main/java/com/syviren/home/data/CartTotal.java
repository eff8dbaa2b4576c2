/*
 * Pairs a label with its already formatted amount, so a totals row shows the text as given, with
 * no arithmetic.
 */
package com.syviren.home.data;

/**
 * One row of the cart totals, a title with its amount text; both stay null until set.
 */
public class CartTotal {
    String title, text;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
