package com.syviren.home.data;

/**
 * A key with its content string; both stay null until set.
 */
public class KeyValueSetting {
    String key, content;

    public String getKey() {
        return key;
    }

    public void setTitle(String key) {
        this.key = key;
    }

    public String getContent() {
        return content;
    }

    public void setText(String content) {
        this.content = content;
    }
}
