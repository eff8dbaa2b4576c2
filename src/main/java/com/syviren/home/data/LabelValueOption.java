/*
 * Holds four strings for one option (label, value, id and name), each with a plain getter and
 * setter that store and return the value as given.
 */
package com.syviren.home.data;

public class LabelValueOption {
    String label, value, id, name;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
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
