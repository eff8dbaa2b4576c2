package com.syviren.checkout.address;

/**
 * A saved address carried under cart-item names. Each address accessor reads and writes the same
 * field as its product-named partner, following the mapping BillingDetailFragment documents:
 * productId=firstName, name=lastName, model=company, quantity=address1, price=address2,
 * total=city, tax=postcode, currency=zone, image=zoneCode, url=zoneId, sku=countryId,
 * weight=country, description=addressId. So a list filled through either set of names shows the
 * same text in AddressTextAdapter. Every field starts empty.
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

    public String getFirstName() {
        return productId;
    }

    public void setFirstName(String firstName) {
        this.productId = firstName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastName() {
        return name;
    }

    public void setLastName(String lastName) {
        this.name = lastName;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getCompany() {
        return model;
    }

    public void setCompany(String company) {
        this.model = company;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getAddress1() {
        return quantity;
    }

    public void setAddress1(String address1) {
        this.quantity = address1;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAddress2() {
        return price;
    }

    public void setAddress2(String address2) {
        this.price = address2;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getCity() {
        return total;
    }

    public void setCity(String city) {
        this.total = city;
    }

    public String getTax() {
        return tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public String getPostcode() {
        return tax;
    }

    public void setPostcode(String postcode) {
        this.tax = postcode;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getZone() {
        return currency;
    }

    public void setZone(String zone) {
        this.currency = zone;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getZoneCode() {
        return image;
    }

    public void setZoneCode(String zoneCode) {
        this.image = zoneCode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getZoneId() {
        return url;
    }

    public void setZoneId(String zoneId) {
        this.url = zoneId;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getCountryId() {
        return sku;
    }

    public void setCountryId(String countryId) {
        this.sku = countryId;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getCountry() {
        return weight;
    }

    public void setCountry(String country) {
        this.weight = country;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAddressId() {
        return description;
    }

    public void setAddressId(String addressId) {
        this.description = addressId;
    }
}
