/*
 * Carries one search hit as ten strings filled through its setters. Values are stored and returned
 * unchanged, so quantity and price remain text.
 */
package com.syviren.home.data;

/**
 * One product found by the part search. Every field is null until its setter runs.
 */
public class PartSearchResult {
    String name, partNumber, price, imageUrl, productId, description, category, subCategory, vehicleId, quantity;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getProductId() {
        return productId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The quantity is kept as text, so a caller comparing it with a number has to parse it and
     * handle text that is not a number.
     */
    public String getQuantity() {
        return quantity;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getName() {
        return name;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getPartNumber() {
        return partNumber;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPartNumber(String partNumber) {
        this.partNumber = partNumber;
    }

    /**
     * Can be null when no image was set, because no default is applied here.
     */
    public String getImageUrl() {
        return imageUrl;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
