/*
 * Tests OtpActivity opened for 919876543210 with stay signed in checked. verify types an OTP, sets
 * the login answer, taps verify and waits for the expected toast. One test reaches HomeActivity
 * with the login kept, and the other checks that markers and refusals store nothing.
 */
package com.dornerio.driver.otp;

import android.content.Intent;
import android.widget.EditText;

import com.dornerio.driver.R;
import com.dornerio.driver.localsession.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static com.dornerio.driver.splash.AppSteps.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class OtpActivityTest {
    /**
     * Key for the login answer and for the recorded request.
     */
    private static final String LOGIN_PATH = "/deliveryPartner/otpBasedLogin";
    private final Map<String, String> answers = backend();
    private OtpActivity otp;

    @Before
    public void start() {
        otp = Robolectric.buildActivity(OtpActivity.class, new Intent()
                .putExtra("DATA_INTENT", "919876543210").putExtra("STAY_CHECKED_INTENT", true)).setup().get();
    }

    /**
     * The answer is put before the tap that sends the request.
     */
    private void verify(String otpText, String answer, String message) {
        ((EditText) otp.findViewById(R.id.otpEditText)).setText(otpText);
        answers.put(LOGIN_PATH, answer);
        otp.findViewById(R.id.verifyButton).performClick();
        assertTrue(toastShows(message));
    }

    @Test
    public void verifiedOtpKeepsTheLoginAndOpensHome() {
        // A blank OTP is refused before any request. The LOGIN answer left in place then serves
        // the next tap.
        verify(" ", LOGIN, otp.getString(R.string.empty_field_error_message));
        ((EditText) otp.findViewById(R.id.otpEditText)).setText("1234");
        otp.findViewById(R.id.verifyButton).performClick();

        Intent home = nextStarted();
        assertEquals("HomeActivity", screen(home));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        // The phone and OTP travel as query parameters on the login path.
        assertTrue(answers.get("sent " + LOGIN_PATH).startsWith(LOGIN_PATH + "?contactNumber=919876543210&otp=1234 "));
        // The stored login is reported as signed in.
        assertTrue(otp.checkTheUserIsloginStatus());
    }

    @Test
    public void loginMarkersAndRefusalShowTheirMessageAndKeepNoLogin() {
        // Both markers arrive as Success true, but each only shows its own message.
        verify("1234", "{\"Success\":true,\"Data\":\"PROCCEED_NEW_REGISTRATION\"}", otp.getString(R.string.new_registration_message));
        verify("1234", "{\"Success\":true,\"Data\":\"ALREADY_LOGGED_IN\"}", otp.getString(R.string.already_logged_in_message));
        verify("1234", "{\"Success\":false,\"Error\":\"Invalid OTP\"}", "Invalid OTP");
        // After these answers no login has been stored.
        assertEquals("", Session.getString("LOGIN_DATA"));

        answers.put("/smsService/otpService/sendOTP", "{\"Success\":true,\"Data\":\"OTP sent\"}");
        // Resending asks the sendOTP service and toasts the resent message.
        otp.findViewById(R.id.resendTextView).performClick();
        assertTrue(toastShows(otp.getString(R.string.otp_resent_message)));
    }
}
