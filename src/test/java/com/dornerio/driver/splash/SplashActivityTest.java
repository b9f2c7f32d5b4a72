/*
 * Tests the launch screen. It fetches the platform config from the AppSteps fake backend, keeps
 * parts of it in Session and fields, and opens SignInActivity or HomeActivity. A refused or
 * partial config falls back to defaults, and airplane mode or a missing network each show their
 * own dialog instead of making a request.
 */
package com.dornerio.driver.splash;

import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.TextView;

import com.dornerio.driver.R;
import com.dornerio.driver.localsession.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static com.dornerio.driver.splash.AppSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Map<String, String> answers = backend();

    /**
     * The config answer is put before the build, because setup() starts the fetch.
     */
    private SplashActivity launch(String config) {
        answers.put("/aggregator/deliveryRadius/getPlatformConfig", config);
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void launchStoresTheConfigAndOpensSignIn() {
        SplashActivity splash = launch("{\"Success\":true,\"Data\":{\"config\":{\"vendorType\":\"RESTAURANT\",\"loginOption\":"
                + "\"Password\",\"links\":{\"terms\":\"t\",\"privacy\":\"p\"}},\"loginPassword\":false,\"countryCode\":44}}");
        assertEquals("v 1.0.0", ((TextView) splash.findViewById(R.id.versionNameTextView)).getText().toString());
        assertEquals("SignInActivity", screen(nextStarted()));
        // loginOption "Password" makes the password flag true, even though "loginPassword" is
        // false in the same answer.
        assertTrue(splash.isLoginPassword());
        assertEquals(44, splash.theCountryCodeFromAPI());
        assertEquals("t", Session.getString("CRUZO_DELIVERY_PARTNER_TERMS_URL"));
        assertEquals("p", Session.getString("CRUZO_DELIVERY_PARTNER_PRIVACY_POLICY_URL"));
    }

    @Test
    public void refusedConfigStoresDefaultsAndAKeptLoginGoesHomeOnlyWhenStaySignedIn() {
        Session session = new Session(RuntimeEnvironment.getApplication());
        session.putBoolean("CRUZO_DELIVERY_PARTNER_UPDATE_PASSWORD_AVAILABLE", true);
        Session.putInt("CRUZO_DELIVERY_PARTNER_PHONE_NUMBER_AVAILABLE", 44);
        session.putString("LOGIN_DATA", LOGIN);
        session.putBoolean("STAY_LOGGED_IN", true);
        SplashActivity splash = launch("{\"Success\":false}");
        // A stored login with STAY_LOGGED_IN true goes straight to HomeActivity.
        assertEquals("HomeActivity", screen(nextStarted()));
        assertFalse(splash.isLoginPassword());
        // A refused config gives the default 91, not the 44 stored in the session before launch.
        assertEquals(91, splash.theCountryCodeFromAPI());

        session.putBoolean("STAY_LOGGED_IN", false);
        launch("{\"Success\":false}");
        assertEquals("SignInActivity", screen(nextStarted()));
        launch("{\"Success\":true,\"Data\":{\"config\":{}}}");
        // A successful answer with an empty config still ends on SignInActivity.
        assertEquals("SignInActivity", screen(nextStarted()));
    }

    @Test
    public void configWithoutLoginOptionKeepsItsPasswordFlag() {
        // Without loginOption, the "loginPassword": true flag is kept, and the missing links are
        // stored as "" rather than left unset.
        SplashActivity splash = launch("{\"Success\":true,\"Data\":{\"config\":{\"vendorType\":\"GROCERY\"},\"loginPassword\":true,\"countryCode\":1}}");
        nextStarted();
        assertTrue(splash.isLoginPassword());
        assertEquals(1, splash.theCountryCodeFromAPI());
        assertEquals("", Session.getString("CRUZO_DELIVERY_PARTNER_TERMS_URL", null));
    }

    @Test
    public void airplaneModeAndNoConnectionEachGetTheirMessage() {
        Context app = RuntimeEnvironment.getApplication();
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        launch("");
        assertTrue(dialogShows(app.getString(R.string.airplane_mode_message)));

        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        launch("");
        assertTrue(dialogShows(app.getString(R.string.check_internet_message)));
        // Only the config answer that launch() put is in the map, and no "sent " entry exists, so
        // neither launch reached the backend.
        assertEquals(1, answers.size());
    }
}
