package com.syviren.home.data;

/**
 * Contact details. subscribed is a boxed Boolean, so it has three states: true, false, or null
 * when never set.
 */
public class ContactInfo {
    String firstName, lastName, email, telephone, mobile, gender;
    Boolean subscribed;

    /**
     * Returns null until setSubscribed is called; unboxing that into a boolean throws
     * NullPointerException.
     */
    public Boolean getSubscribed() {
        return subscribed;
    }

    public void setSubscribed(Boolean subscribed) {
        this.subscribed = subscribed;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getGender() {

        return gender;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }
}
