/*
 * Tests EditProfileActivity opened with a profile that carries only an address. Names and phone
 * come from the login that Kit stores, and the backend answers one success. One test saves an
 * edited city and checks the request, the toast and the address handed back. The other blanks each
 * required field in turn.
 */
package com.dornerio.driver.edit_profile;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dornerio.driver.R;
import com.dornerio.driver.delivering.Stand;
import com.dornerio.driver.order.Kit;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditProfileActivityTest {
    /**
     * Set by open, so each test can read what the screen sent.
     */
    private MockWebServer server;

    private Activity open() throws Exception {
        // One success answer is queued, enough for a single save.
        server = Kit.backend("{'Success':true}");
        ProfileOutputModel profile = new Gson().fromJson("{\"address\":{\"addressLine1\":\"4 Lake View\",\"addressLine2\":\"Indiranagar\","
                + "\"pincode\":\"560038\",\"city\":\"Bengaluru\",\"state\":\"Karnataka\",\"country\":\"India\"}}", ProfileOutputModel.class);
        return Robolectric.buildActivity(EditProfileActivity.class, new Intent(RuntimeEnvironment.getApplication(), EditProfileActivity.class)
                .putExtra("PROFILE_INTENT", profile)).setup().get();
    }

    private static EditText field(Activity a, int id) {
        return a.findViewById(id);
    }

    @Test
    public void savesTheEditedAddressAndHandsItBack() throws Exception {
        Activity activity = open();
        // Names and phone come from Kit's login, and the flat field comes from addressLine1 of the
        // profile.
        assertEquals("ravi kumar 919876543210 4 Lake View", field(activity, R.id.firstName).getText() + " " + field(activity, R.id.lastName).getText()
                + " " + field(activity, R.id.phoneNumber).getText() + " " + field(activity, R.id.flatName).getText());
        field(activity, R.id.cityName).setText("Mysuru");
        activity.findViewById(R.id.saveDetails).performClick();
        Stand.until(activity::isFinishing);
        // The address is sent under userAddress. addressType "Home" is not in the profile, so the
        // screen itself supplies it.
        JSONObject sent = new JSONObject(server.takeRequest().getBody().readUtf8()).getJSONObject("userAddress");
        assertEquals("Mysuru Home 560038", sent.getString("city") + " " + sent.getString("addressType") + " " + sent.getString("pincode"));
        assertEquals("Profile updated.", ShadowToast.getTextOfLatestToast());
        // The result intent carries the edited address under RETURN_INTENT.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Mysuru", ((AddressBookModel) shadowOf(activity).getResultIntent().getSerializableExtra("RETURN_INTENT")).getCity());
    }

    @Test
    public void refusesAnEmptyRequiredFieldButNotAnEmptyDistrict() throws Exception {
        Activity activity = open();
        // Each required field is set to a single space, which counts as empty, then restored. The
        // district field is left as opened and is not in this list.
        for (int id : new int[]{R.id.pinCode, R.id.flatName, R.id.areaName, R.id.cityName, R.id.stateName, R.id.countryName}) {
            String was = field(activity, id).getText().toString();
            field(activity, id).setText(" ");
            // Resetting makes the assertion see this round's toast, not the one from the round
            // before.
            ShadowToast.reset();
            activity.findViewById(R.id.saveDetails).performClick();
            assertEquals("Please fill in all the required fields.", ShadowToast.getTextOfLatestToast());
            field(activity, id).setText(was);
        }
        activity.findViewById(R.id.saveDetails).performClick();
        // The timeout makes the test fail instead of hang if no save is sent.
        assertNotNull(server.takeRequest(5, TimeUnit.SECONDS));
    }
}
