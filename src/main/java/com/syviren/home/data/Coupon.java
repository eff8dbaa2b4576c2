package com.syviren.home.data;

/**
 * Code and description pair; both fields are null until their setters run.
 */
public class Coupon {
    String code;
    String description;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
