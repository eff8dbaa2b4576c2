package com.syviren.home.data;

/**
 * One product line of the cart. Its fields keep the names of contact details: the name is kept
 * in firstName, the model in lastName, the quantity in email, the price in telephone, the total
 * in mobile, the cart id in gender and the stock flag in subscribed. subscribed is a boxed
 * Boolean, so it has three states: true, false, or null when never set.
 */
public class CartProduct {
    String firstName, lastName, email, telephone, mobile, gender;
    Boolean subscribed;

    /**
     * Returns null until setStock is called; unboxing that into a boolean throws
     * NullPointerException.
     */
    public Boolean getSubscribed() {
        return subscribed;
    }

    public void setStock(Boolean subscribed) {
        this.subscribed = subscribed;
    }

    public void setCartId(String gender) {
        this.gender = gender;
    }

    public String getGender() {

        return gender;
    }

    public void setName(String firstName) {
        this.firstName = firstName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setModel(String lastName) {
        this.lastName = lastName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setQuantity(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setPrice(String telephone) {
        this.telephone = telephone;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTotal(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }
}
