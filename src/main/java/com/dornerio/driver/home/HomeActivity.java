package com.dornerio.driver.home;

import com.dornerio.driver.custom_helper_classes.EcomProductRiderBaseActivity;

// PLACEHOLDER: to be written
public class HomeActivity extends EcomProductRiderBaseActivity {
}
