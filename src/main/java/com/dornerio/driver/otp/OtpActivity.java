package com.dornerio.driver.otp;

import com.dornerio.driver.custom_helper_classes.EcomProductRiderBaseActivity;

// PLACEHOLDER: to be written
public class OtpActivity extends EcomProductRiderBaseActivity {
}
