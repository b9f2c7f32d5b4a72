package com.dornerio.driver.otp;

/**
 * The signed-in partner's ID and contact number. The number is kept as text, so a JSON number or
 * string both read as its digits.
 */
public class LoginDataModel {
    private String deliveryPartnerID;
    private String contactNumber;

    public String getDeliveryPartnerID() {
        return deliveryPartnerID;
    }

    public String getContactNumber() {
        return contactNumber;
    }
}
