package com.syviren.checkout.address;

/**
 * A saved address carried under cart-item names, with the mapping BillingDetailFragment documents:
 * productId=firstName, name=lastName, model=company, quantity=address1, price=address2,
 * total=city, tax=postcode, currency=zone, image=zoneCode, url=zoneId, sku=countryId,
 * weight=country, description=addressId. Every field starts empty.
 */
public class CartItem {
    private String productId = "";
    private String name = "";
    private String model = "";
    private String quantity = "";
    private String price = "";
    private String total = "";
    private String tax = "";
    private String currency = "";
    private String image = "";
    private String url = "";
    private String sku = "";
    private String weight = "";
    private String description = "";

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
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

    public String getTax() {
        return tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
