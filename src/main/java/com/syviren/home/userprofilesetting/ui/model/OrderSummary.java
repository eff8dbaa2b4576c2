/*
 * Carries one order's summary as display strings, read by the order list rows: order id, customer
 * name, status, date, products and total. Nothing is parsed or validated, so the total and date
 * appear exactly as set, and a field that was never set returns null.
 */
package com.syviren.home.userprofilesetting.ui.model;

public class OrderSummary {
    String orderId;
    String customerName;
    String status;
    String date;

    /**
     * products is a single string, shown in one text view per row.
     */
    String products;
    String total;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getProducts() {
        return products;
    }

    public void setProducts(String products) {
        this.products = products;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
