package com.dornerio.driver.delivering;

import com.dornerio.driver.custom_helper_classes.EcomProductRiderBaseActivity;

// PLACEHOLDER: to be written
public class CustomerDeliveringActivity extends EcomProductRiderBaseActivity {
}
