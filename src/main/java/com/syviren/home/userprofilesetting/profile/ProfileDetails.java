/*
 * Plain mutable holder of string values. One group is a person's name, contact details and
 * address; the other is a return record with return id, status, date added, order id and customer.
 * Each getter returns its field as stored, and each setter overwrites it with no checks or
 * conversion, so every value is null until set. The fields are package-private, so code in the
 * same package can also read or write them directly.
 */
package com.syviren.home.userprofilesetting.profile;

public class ProfileDetails {
    /**
     * Contact and address fields, all free-form strings, so phone and zip code are not checked for
     * format.
     */
    String firstName,lastName,phone,email,address,city,zipCode,country;
    /**
     * Return-record fields; dateAdded is kept as a string, so no date parsing or ordering happens
     * here.
     */
    String returnId,status,dateAdded,orderId,customer;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email){
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address=address;
    }

    public String getCity() {
      return city;
    }

    public void setCity(String city){
        this.city = city;
    }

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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode){
        this.zipCode = zipCode;
    }

    public String getCountry()
    {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getReturnId() {
        return returnId;
    }

    public void setReturnId(String returnId) {
        this.returnId = returnId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

}
