/*
 * Holds one postal address as plain text fields, from its type and name down to a contact number.
 * It is Serializable so it can travel in an intent extra; HomeActivity gets one back from the edit
 * screen as RETURN_INTENT and stores it in the profile it passes to the next edit.
 */
package com.dornerio.driver.edit_profile;

import java.io.Serializable;

/**
 * One address. Also passed between screens as an intent extra.
 */
public class AddressBookModel implements Serializable {
    /**
     * Eight fields have setters (type, both address lines, pincode, city, district, state and
     * country); name, floor, landmark and contact number can only be read.
     */
    private String addressType;
    private String name;
    private String addressLine1;
    private String addressLine2;
    private String floor;
    private String landmark;
    /**
     * The pincode is text, not a number, so leading zeros are kept and nothing here checks its
     * format.
     */
    private String pincode;
    private String city;
    private String district;
    private String state;
    private String country;
    /**
     * A single contact number as text, unlike the seller, whose numbers come as a list.
     */
    private String contactNumber;

    public String getAddressType() {
        return addressType;
    }

    public void setAddressType(String addressType) {
        this.addressType = addressType;
    }

    public String getName() {
        return name;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public String getFloor() {
        return floor;
    }

    public String getLandmark() {
        return landmark;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getContactNumber() {
        return contactNumber;
    }
}
