package com.dornerio.driver.signin;

import com.dornerio.driver.custom_helper_classes.EcomProductRiderBaseActivity;

// PLACEHOLDER: to be written
public class LoginPasswordActivity extends EcomProductRiderBaseActivity {
}
