/*
 * Mutable string holder for one wishlist product. WishlistFragment fills it from each object in
 * the "products" array; the adapter reads name, model and price for display, and the action
 * handler reads the ids for requests.
 */
package com.syviren.home.userprofilesetting.wishlist.item;

public class WishlistItem
{
     String name,model,stock,price;
     /**
      * Sent as product_id in both the add-to-cart and the remove-from-wishlist requests.
      */
     String productId;
    /**
     * The value "0" makes openProduct do nothing; any other value, including "", is passed on as
     * v_id.
     */
    String vehicleId;
    /**
     * Passed on as c_id and sub_cid when a product is opened.
     */
    String categoryId,subCategoryId;

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getSubCategoryId() {
        return subCategoryId;
    }

    public void setSubCategoryId(String subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getPrice() {
        return price;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }


    public String getProductId() {
        return productId;
    }
    public void setPrice(String price)
    {
        this.price = price;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }


}
