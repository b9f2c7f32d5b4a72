package com.dornerio.driver.order;

import com.dornerio.driver.custom_helper_classes.EcomProductRiderBaseActivity;

// PLACEHOLDER: to be written
public class OrdersEarningDetailsActivity extends EcomProductRiderBaseActivity {
}
