/*
 * Holds the partner's first and last name, read from the profile object of the login response.
 */
package com.dornerio.driver.otp;

/**
 * Names of the signed-in partner.
 */
public class LoginProfileModel {
    private String firstName;
    private String lastName;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}
