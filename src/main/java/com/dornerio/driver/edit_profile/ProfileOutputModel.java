package com.dornerio.driver.edit_profile;

import java.io.Serializable;

/**
 * Whole profile response. Passed to EditProfileActivity as the PROFILE_INTENT extra.
 */
public class ProfileOutputModel implements Serializable {
    private AddressBookModel address;

    public AddressBookModel getAddress() {
        return address;
    }

    public void setAddress(AddressBookModel address) {
        this.address = address;
    }
}
