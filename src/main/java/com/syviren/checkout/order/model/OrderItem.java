/*
 * Holds one order row as plain strings, used both for line items (name, model, price, quantity,
 * total price) and for summary rows (title, total).
 */
package com.syviren.checkout.order.model;

public class OrderItem {
    /**
     * Every value is kept as a string and the adapters show it unchanged, so prices and quantities
     * must arrive already formatted. A field that is never set stays null.
     */
    String name;
    String model;
    String imageUrl;
    String quantity;
    String price;
    String totalPrice;
    String orderId;
    String productId;
    String currency;
    String title;
    String total;

    public String getName() {
        return name;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getModel() {
        return model;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * This is the line-item total, separate from total, which only summary rows read.
     */
    public String getTotalPrice() {
        return totalPrice;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getTitle() {
        return title;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getTotal() {
        return total;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
