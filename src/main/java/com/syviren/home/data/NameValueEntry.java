/*
 * Holds a name, value and id as strings, each with a getter and setter that store and return it
 * unchanged; all three start null.
 */
package com.syviren.home.data;

public class NameValueEntry {
    String name;
    String value;
    String id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
}
