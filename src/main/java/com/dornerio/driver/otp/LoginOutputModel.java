package com.dornerio.driver.otp;

/**
 * Whole login response: the access token, the partner record under "Data" and the profile.
 */
public class LoginOutputModel {
    private LoginDataModel Data;
    private String token;
    private LoginProfileModel profile;

    public LoginDataModel getData() {
        return Data;
    }

    public String getToken() {
        return token;
    }

    public LoginProfileModel getProfile() {
        return profile;
    }
}
