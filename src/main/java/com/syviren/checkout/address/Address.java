/*
 * A plain holder of string fields, with a setter for every field but getters for only some, and no
 * method that does more than read or write one field. Which fields are filled depends on the
 * screen that builds the object, so a reader must use the getters that match how it was filled; a
 * field the builder never set reads as an empty string. Setters take values as given and do no
 * checking or trimming.
 */
package com.syviren.checkout.address;

/**
 * One row of a country or zone list (and the country header of a zone reply), as plain strings.
 * Callers use two naming schemes: the billing screens keep a country in firstName (id), lastName
 * (name), city, company, address1, address2 and country (status), and a zone in street (id),
 * region (name), email (country id), fax (code) and zipCode (status); the delivery, cart and
 * address-book screens use countryId, countryName, zoneId, zoneName and the like. Every field
 * starts empty, so a getter never returns null.
 */
public class Address {
    /**
     * The empty-string defaults let callers concatenate or compare getter results without null
     * checks, but a setter given null replaces the default, and the matching getter then returns
     * null.
     */
    private String address1 = "";
    private String address2 = "";
    private String addressFormat = "";
    private String city = "";
    private String comment = "";
    private String company = "";
    private String country = "";
    private String countryId = "";
    private String countryName = "";
    private String countryStatus = "";
    private String email = "";
    private String fax = "";
    private String firstName = "";
    private String isoCode2 = "";
    private String isoCode3 = "";
    private String lastName = "";
    private String notes = "";
    private String orderId = "";
    private String postcode = "";
    private String postcodeRequired = "";
    private String region = "";
    private String regionAddressFormat = "";
    private String regionCountryId = "";
    private String regionCountryName = "";
    private String regionIsoCode2 = "";
    private String regionIsoCode3 = "";
    private String regionPostcodeRequired = "";
    private String regionStatusId = "";
    private String selectedAddressFormat = "";
    private String selectedCountryId = "";
    private String selectedCountryName = "";
    private String selectedIsoCode2 = "";
    private String selectedIsoCode3 = "";
    private String selectedPostcodeRequired = "";
    private String selectedStatusId = "";
    private String status = "";
    private String street = "";
    private String telephone = "";
    private String trackingId = "";
    private String zipCode = "";
    private String zone = "";
    private String zoneCode = "";
    private String zoneCountryId = "";
    private String zoneId = "";
    private String zoneName = "";
    private String zoneStatus = "";

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public void setAddressFormat(String addressFormat) {
        this.addressFormat = addressFormat;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    /**
     * On a billing-scheme country row this returns the status, so it is not a display name; use
     * getLastName for the name there.
     */
    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Filled only by the delivery, cart and address-book screens; a billing-scheme row leaves it
     * empty, so a billing reader should use getFirstName.
     */
    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setCountryStatus(String countryStatus) {
        this.countryStatus = countryStatus;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    /**
     * On a billing-scheme country row this gives the country id, not a person's first name.
     */
    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setIsoCode2(String isoCode2) {
        this.isoCode2 = isoCode2;
    }

    public void setIsoCode3(String isoCode3) {
        this.isoCode3 = isoCode3;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public void setPostcodeRequired(String postcodeRequired) {
        this.postcodeRequired = postcodeRequired;
    }

    /**
     * On a billing-scheme zone row this gives the zone's name, paired with getStreet for its id.
     */
    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setRegionAddressFormat(String regionAddressFormat) {
        this.regionAddressFormat = regionAddressFormat;
    }

    public void setRegionCountryId(String regionCountryId) {
        this.regionCountryId = regionCountryId;
    }

    public void setRegionCountryName(String regionCountryName) {
        this.regionCountryName = regionCountryName;
    }

    public void setRegionIsoCode2(String regionIsoCode2) {
        this.regionIsoCode2 = regionIsoCode2;
    }

    public void setRegionIsoCode3(String regionIsoCode3) {
        this.regionIsoCode3 = regionIsoCode3;
    }

    public void setRegionPostcodeRequired(String regionPostcodeRequired) {
        this.regionPostcodeRequired = regionPostcodeRequired;
    }

    public void setRegionStatusId(String regionStatusId) {
        this.regionStatusId = regionStatusId;
    }

    public void setSelectedAddressFormat(String selectedAddressFormat) {
        this.selectedAddressFormat = selectedAddressFormat;
    }

    public void setSelectedCountryId(String selectedCountryId) {
        this.selectedCountryId = selectedCountryId;
    }

    public void setSelectedCountryName(String selectedCountryName) {
        this.selectedCountryName = selectedCountryName;
    }

    public void setSelectedIsoCode2(String selectedIsoCode2) {
        this.selectedIsoCode2 = selectedIsoCode2;
    }

    public void setSelectedIsoCode3(String selectedIsoCode3) {
        this.selectedIsoCode3 = selectedIsoCode3;
    }

    public void setSelectedPostcodeRequired(String selectedPostcodeRequired) {
        this.selectedPostcodeRequired = selectedPostcodeRequired;
    }

    public void setSelectedStatusId(String selectedStatusId) {
        this.selectedStatusId = selectedStatusId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * On a billing-scheme zone row this gives the zone id, not a street.
     */
    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setTrackingId(String trackingId) {
        this.trackingId = trackingId;
    }

    /**
     * On a billing-scheme zone row this gives the zone's status.
     */
    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public void setZoneCode(String zoneCode) {
        this.zoneCode = zoneCode;
    }

    public void setZoneCountryId(String zoneCountryId) {
        this.zoneCountryId = zoneCountryId;
    }

    /**
     * Filled only under the delivery, cart and address-book scheme; a billing-scheme zone row
     * keeps its id in street instead, and this stays empty.
     */
    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public void setZoneStatus(String zoneStatus) {
        this.zoneStatus = zoneStatus;
    }
}
