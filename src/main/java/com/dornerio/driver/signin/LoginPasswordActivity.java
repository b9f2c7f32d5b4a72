/*
 * Reads the number and the stay-signed-in flag from the starting intent and shows the number after
 * a plus sign. The login button sends the password through Controller.PasswordLogin with the type
 * "password", and the answer goes to keepLogin with the saved flag.
 */
package com.dornerio.driver.signin;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.dornerio.driver.R;
import com.dornerio.driver.api_controller.Controller;
import com.dornerio.driver.custom_helper_classes.EcomProductRiderBaseActivity;
import com.dornerio.driver.utils.UtilMethods;

/**
 * Sign-in with a password, used when the platform config turns password login on. Takes the
 * number (DATA_INTENT) and the stay-signed-in choice (STAY_CHECKED_INTENT) from the sign-in screen.
 */
public class LoginPasswordActivity extends EcomProductRiderBaseActivity {

    private EditText passwordEditText;
    private String mobileNumberStr;
    private boolean isStayChecked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_password);
        mobileNumberStr = getIntent().getStringExtra("DATA_INTENT");
        // An absent extra reads as false.
        isStayChecked = getIntent().getBooleanExtra("STAY_CHECKED_INTENT", false);
        passwordEditText = findViewById(R.id.passwordEditText);
        TextView passwordForTextView = findViewById(R.id.passwordForTextView);
        passwordForTextView.setText(getResources().getString(R.string.password_message) + " +" + mobileNumberStr);

        findViewById(R.id.loginButton).setOnClickListener(v -> login());
    }

    public void login() {
        // Unlike the OTP, the password is not trimmed, so leading or trailing spaces are sent as
        // typed. Only input that is entirely blank is refused.
        String password = passwordEditText.getText().toString();
        if (UtilMethods.getEmptyCheck(password)) {
            showMessageToast(getResources().getString(R.string.empty_field_error_message), true);
        } else {
            // Progress is shown only once a request is actually sent.
            showProgress();
            Controller.PasswordLogin(mobileNumberStr, "password", password, LoginPasswordActivity.this,
                    (apiResultModel, isSuccess) -> keepLogin(apiResultModel, isSuccess, isStayChecked));
        }
    }
}
