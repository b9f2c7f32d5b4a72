package com.dornerio.driver.support;

import com.dornerio.driver.custom_helper_classes.EcomProductRiderBaseActivity;

// PLACEHOLDER: to be written
public class HelpLiveChatActivity extends EcomProductRiderBaseActivity {
}
