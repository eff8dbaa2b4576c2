/*
 * Holds one saved address as thirteen string fields, each with a plain getter and setter and no
 * checks or conversions.
 */
package com.syviren.checkout.address;

/**
 * One of the customer's saved addresses, as the address/getList reply gives it. Every field starts
 * empty.
 */
public class SavedAddress {
    /**
     * Because of the empty-string defaults, a field the reply lacked reads as empty rather than
     * null, unless a setter was given null.
     */
    private String firstName = "";
    private String lastName = "";
    private String company = "";
    private String address1 = "";
    private String address2 = "";
    private String city = "";
    private String postcode = "";
    /**
     * zone, zoneCode and zoneId are independent fields: setting one does not update the others, so
     * a caller that changes the zone must set every one of them it later reads.
     */
    private String zone = "";
    private String zoneCode = "";
    private String zoneId = "";
    /**
     * countryId and country are likewise independent, so the id and the name can disagree if only
     * one is set.
     */
    private String countryId = "";
    private String country = "";
    private String addressId = "";

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public String getZoneCode() {
        return zoneCode;
    }

    public void setZoneCode(String zoneCode) {
        this.zoneCode = zoneCode;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

}
