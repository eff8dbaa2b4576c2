/*
 * Holds one cart line as plain strings set through its setters, plus the stock flag. Nothing is
 * parsed or checked, so quantity, price and total keep exactly the text they were given.
 */
package com.syviren.home.data;

/**
 * One product line of the cart. stock is a boxed Boolean, so it has three states: true, false,
 * or null when never set.
 */
public class CartProduct {
    /**
     * Amounts stay strings, so any sum or comparison needs the caller to parse them first.
     */
    String name, model, quantity, price, total, cartId;
    Boolean stock;

    /**
     * Returns null until setStock is called; unboxing that into a boolean throws
     * NullPointerException.
     */
    public Boolean getStock() {
        return stock;
    }

    public void setStock(Boolean stock) {
        this.stock = stock;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public String getCartId() {

        return cartId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getModel() {
        return model;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getTotal() {
        return total;
    }
}
