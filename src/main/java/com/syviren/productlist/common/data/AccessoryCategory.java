/*
 * Carries one accessory category's name, id, image and two parent ids as strings; because it is
 * Serializable, a whole instance can travel as one Bundle or Intent extra.
 */
package com.syviren.productlist.common.data;

import java.io.Serializable;

/**
 * Plain holder of five strings with a getter and setter each. Every field stays null until its
 * setter runs.
 */
public class AccessoryCategory implements Serializable {

    /**
     * Package-private, so code in the same package can read these without the getters.
     */
    String name, categoryId, image, exteriorParentId, interiorParentId;

    public String getExteriorParentId() {
        return exteriorParentId;
    }

    public void setExteriorParentId(String exteriorParentId) {
        this.exteriorParentId = exteriorParentId;
    }

    public String getInteriorParentId() {
        return interiorParentId;
    }

    public void setInteriorParentId(String interiorParentId) {
        this.interiorParentId = interiorParentId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
