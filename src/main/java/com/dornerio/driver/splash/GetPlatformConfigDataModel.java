/*
 * Holds the data part of the platform config reply: the nested config plus flags for wallet and
 * password login, a seller id and a country code. Unless set otherwise, wallet starts true,
 * password login false and the country code 91.
 */
package com.dornerio.driver.splash;

import java.io.Serializable;

public class GetPlatformConfigDataModel implements Serializable {
    private GetPlatformConfigModel config;
    private boolean wallet = true;
    private Object sellerID;
    private boolean loginPassword = false;
    /**
     * navigateScreen in the sign-in and splash screens stores this value in the local session when
     * the config has a vendor type.
     */
    private int countryCode = 91;

    public int getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(int countryCode) {
        this.countryCode = countryCode;
    }

    public boolean isLoginPassword() {
        return loginPassword;
    }

    public void setLoginPassword(boolean loginPassword) {
        this.loginPassword = loginPassword;
    }

    public boolean isWallet() {
        return wallet;
    }

    public void setWallet(boolean wallet) {
        this.wallet = wallet;
    }

    public Object getSellerID() {
        return sellerID;
    }

    public void setSellerID(Object sellerID) {
        this.sellerID = sellerID;
    }

    public GetPlatformConfigModel getConfig() {
        return config;
    }

    public void setConfig(GetPlatformConfigModel config) {
        this.config = config;
    }
}
