/*
 * Reads the number and the stay-signed-in flag from the starting intent, shows the number after a
 * plus sign, and wires the verify and resend controls. Verifying sends the trimmed code through
 * Controller.OtpLogin and passes the answer to keepLogin together with the saved flag. Resending
 * asks for a new code for the same number and shows a toast only when the answer is accepted.
 */
package com.dornerio.driver.otp;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.dornerio.driver.R;
import com.dornerio.driver.api_controller.Controller;
import com.dornerio.driver.custom_helper_classes.EcomProductRiderBaseActivity;
import com.dornerio.driver.utils.UtilMethods;

/**
 * Second sign-in step: verifies the OTP sent to the number from the sign-in screen (DATA_INTENT)
 * and keeps the login with the stay-signed-in choice (STAY_CHECKED_INTENT).
 */
public class OtpActivity extends EcomProductRiderBaseActivity {

    private EditText otpEditText;
    private String mobileNumberStr;
    private boolean isStayChecked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        mobileNumberStr = getIntent().getStringExtra("DATA_INTENT");
        // An absent extra reads as false.
        isStayChecked = getIntent().getBooleanExtra("STAY_CHECKED_INTENT", false);
        otpEditText = findViewById(R.id.otpEditText);
        TextView otpSentTextView = findViewById(R.id.otpSentTextView);
        otpSentTextView.setText(getResources().getString(R.string.otp_sent_message) + " +" + mobileNumberStr);

        findViewById(R.id.verifyButton).setOnClickListener(v -> verifyOtp());
        findViewById(R.id.resendTextView).setOnClickListener(v -> resendOtp());
    }

    public void verifyOtp() {
        String otp = otpEditText.getText().toString().trim();
        // Blank input is refused before any progress indicator or request, and getEmptyCheck also
        // treats whitespace-only text as empty.
        if (UtilMethods.getEmptyCheck(otp)) {
            showMessageToast(getResources().getString(R.string.empty_field_error_message), true);
        } else {
            showProgress();
            // The literal "otp" is passed as the login type, just as LoginPasswordActivity passes
            // "password". The flag captured in onCreate goes to keepLogin with the answer.
            Controller.OtpLogin(mobileNumberStr, "otp", otp, OtpActivity.this,
                    (apiResultModel, isSuccess) -> keepLogin(apiResultModel, isSuccess, isStayChecked));
        }
    }

    /**
     * Asks for a new OTP for the same number.
     */
    public void resendOtp() {
        showProgress();
        Controller.getLoginOtpData(mobileNumberStr, OtpActivity.this, (apiResultModel, isSuccess) -> {
            if (isAnswerAccepted(apiResultModel, isSuccess)) {
                showMessageToast(getResources().getString(R.string.otp_resent_message), true);
            }
        });
    }
}
