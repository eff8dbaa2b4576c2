/*
 * Pairs a label string with an href string, each null until set through its setter.
 */
package com.syviren.home.data;

public class Link {
    String label, href;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }
}
