/*
 * Tests the sign-in screen against the fake backend from AppSteps.backend(). A platform config
 * sets the country code and login option, and a valid number enables the button. Depending on the
 * option and a session flag, the button then opens OtpActivity after an OTP request or opens
 * LoginPasswordActivity. Further tests cover a config with no vendorType and a login on the
 * password screen.
 */
package com.dornerio.driver.signin;

import android.content.Intent;
import android.widget.EditText;

import com.dornerio.driver.R;
import com.dornerio.driver.localsession.Session;
import com.hbb20.CountryCodePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static com.dornerio.driver.splash.AppSteps.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {
    private static final String OTP = "/smsService/otpService/sendOTP";
    /**
     * Each test instance gets a new backend. The map holds the canned answers by path and also
     * records the last request to each path under "sent " + path.
     */
    private final Map<String, String> answers = backend();

    private SignInActivity signIn(String loginOption, String number) {
        // The answer must be in place before the activity is built, since the config is fetched
        // during setup().
        answers.put("/aggregator/deliveryRadius/getPlatformConfig", "{\"Success\":true,\"Data\":{\"config\":"
                + "{\"vendorType\":\"RESTAURANT\",\"loginOption\":\"" + loginOption + "\"},\"countryCode\":44}}");
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        CountryCodePicker ccp = signIn.findViewById(R.id.ccp);
        // until() gives false after about 5 s, so a country code that never arrives fails the
        // assert instead of hanging.
        assertTrue(until(() -> "44".equals(ccp.getSelectedCountryCode())));
        assertFalse(signIn.findViewById(R.id.signInButton).isEnabled());
        ((EditText) signIn.findViewById(R.id.mobileNumber)).setText(number);
        return signIn;
    }

    @Test
    public void validNumberRequestsAnOtpAndOpensTheOtpScreen() {
        answers.put(OTP, "{\"Success\":true,\"Data\":\"OTP sent\"}");
        // The number is typed with a space. It is expected to reach the OTP screen as
        // "447911123456", with the country code 44 in front and the space gone.
        SignInActivity signIn = signIn("otp", "7911 123456");
        assertTrue(signIn.findViewById(R.id.signInButton).isEnabled());
        signIn.findViewById(R.id.stayLoggedInCheckBox).performClick();
        signIn.findViewById(R.id.signInButton).performClick();

        Intent otp = nextStarted();
        assertEquals("OtpActivity", screen(otp));
        assertEquals("447911123456", otp.getStringExtra("DATA_INTENT"));
        assertTrue(otp.getBooleanExtra("STAY_CHECKED_INTENT", false));
        // A recorded value is the path, a space, then the body. The trailing space therefore shows
        // that the OTP request carried the number in the query and sent an empty body.
        assertEquals(OTP + "?contactNumber=447911123456 ", answers.get("sent " + OTP));
    }

    @Test
    public void passwordLoginOpensThePasswordScreenAndARefusedOtpShowsItsMessage() {
        answers.put(OTP, "{\"Success\":false,\"Error\":\"Number blocked\"}");
        SignInActivity signIn = signIn("Password", "7911123456");
        signIn.findViewById(R.id.signInButton).performClick();
        Intent password = nextStarted();
        assertEquals("LoginPasswordActivity", screen(password));
        assertEquals("447911123456", password.getStringExtra("DATA_INTENT"));
        // With loginOption "Password", no OTP request may be made.
        assertNull(answers.get("sent " + OTP));

        // With this session flag false, the same click is expected to take the OTP route, and the
        // refused answer's Error text is shown as a toast.
        signIn.getLocalSession().putBoolean("CRUZO_DELIVERY_PARTNER_UPDATE_PASSWORD_AVAILABLE", false);
        signIn.findViewById(R.id.signInButton).performClick();
        assertTrue(toastShows("Number blocked"));
        ((EditText) signIn.findViewById(R.id.mobileNumber)).setText("79111");
        // Five digits are too few, so the button turns off again.
        assertFalse(signIn.findViewById(R.id.signInButton).isEnabled());
    }

    @Test
    public void configWithoutVendorTypeStillEndsTheSpinner() {
        answers.put("/aggregator/deliveryRadius/getPlatformConfig", "{\"Success\":true,\"Data\":{}}");
        Robolectric.buildActivity(SignInActivity.class).setup();
        // Even with an empty Data object, the progress dialog must be dismissed.
        assertTrue(until(() -> !ShadowDialog.getLatestDialog().isShowing()));
    }

    @Test
    public void passwordScreenKeepsTheLogin() {
        answers.put("/deliveryPartner/login", LOGIN);
        LoginPasswordActivity screen = Robolectric.buildActivity(LoginPasswordActivity.class,
                new Intent().putExtra("DATA_INTENT", "919876543210").putExtra("STAY_CHECKED_INTENT", false)).setup().get();
        screen.findViewById(R.id.loginButton).performClick();
        // An empty password only shows the empty-field toast.
        assertTrue(toastShows(screen.getString(R.string.empty_field_error_message)));
        ((EditText) screen.findViewById(R.id.passwordEditText)).setText("rider123");
        screen.findViewById(R.id.loginButton).performClick();

        assertEquals("HomeActivity", screen(nextStarted()));
        // The login body carries the number from the intent and the typed password.
        assertTrue(answers.get("sent /deliveryPartner/login").contains("\"contactNumber\":\"919876543210\",\"password\":\"rider123\""));
        assertTrue(Session.getString("LOGIN_DATA").contains("\"token\":\"tk\""));
        // Because STAY_CHECKED_INTENT was false, the stay-logged-in status reads false.
        assertFalse(screen.checkTheUserIsloginStatus());
    }
}
