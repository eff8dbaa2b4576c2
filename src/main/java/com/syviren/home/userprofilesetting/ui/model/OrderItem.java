/*
 * Holds one order line as plain strings. The order history list uses date added, status and
 * comments, and the product list of an order uses name, model, quantity, price and total. Every
 * field is text, so values such as quantity or price are carried exactly as they will be
 * displayed. No field is checked or converted, and a field that was never set returns null.
 */
package com.syviren.home.userprofilesetting.ui.model;

public class OrderItem {
    String orderId;
    String productName;
    String quantity;
    String price;
    String total;

    /**
     * comments, status and dateAdded feed the order history rows, while productName, model,
     * quantity, price and total feed the product rows.
     */
    String comments;

    String status;

    String dateAdded;

    String model;



    public String getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
