/*
 * Tests HomeActivity against the AppSteps backend map, whose answers are keyed by path. The sent
 * requests are read back from the same map under "sent " plus the path. Each test stores a login,
 * sets the dashboard, profile and assignment answers, and waits for today's earnings. It then taps
 * buttons and checks the next started intent. The assignment status decides which delivery screen
 * the order row opens.
 */
package com.dornerio.driver.home;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dornerio.driver.R;
import com.dornerio.driver.edit_profile.AddressBookModel;
import com.dornerio.driver.edit_profile.ProfileOutputModel;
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
public class HomeActivityTest {
    private final Map<String, String> answers = backend();

    private HomeActivity home(String assignmentStatus) {
        // The login must be stored before the activity is built.
        new Session(RuntimeEnvironment.getApplication()).putString("LOGIN_DATA", LOGIN);
        answers.put("/deliveryPartner/getOrdersEarningsDashboard", "{\"Success\":true,\"Data\":{\"totalOrders\":2,\"totalEarnings\":75}}");
        answers.put("/deliveryPartner/completeDetails", "{\"Success\":true,\"address\":{\"city\":\"Bengaluru\"}}");
        // status false with an inner assignment status. ACCEPTED makes the order row open
        // DeliveringActivity, and PICKED_UP makes it open CustomerDeliveringActivity.
        answers.put("/deliveryPartner/statusCheck", "{\"Success\":true,\"Data\":{\"status\":false,\"order\":{\"status\":\""
                + assignmentStatus + "\",\"order\":{\"_id\":\"o1\",\"shortOrderID\":\"1001\"},\"sellerDetails\":{}}}}");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // totalEarnings 75 is shown as "₹ 75.00". Waiting for it means the dashboard answer has
        // arrived.
        assertTrue(until(() -> text(home, R.id.todayEarningsTextView).equals("Earnings today: ₹ 75.00")));
        return home;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the intent the tap started.
     */
    private Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return nextStarted();
    }

    @Test
    public void homeShowsTodayAndTheAssignmentAndGoesOnline() {
        HomeActivity home = home("ACCEPTED");
        assertEquals("Orders today: 2", text(home, R.id.todayOrdersTextView));
        assertEquals("Order #1001", text(home, R.id.orderNumberTextView));
        // With status false the toggle reads "Offline". A tap sends status true, shows "Online"
        // and starts LocationUpdatesService.
        assertEquals("Offline", text(home, R.id.offlineButton));
        Intent delivering = click(home, R.id.orderLayout);
        assertEquals("DeliveringActivity", screen(delivering));
        assertEquals("o1", delivering.getStringExtra("DATA_INTENT"));

        answers.put("/deliveryPartner/updatePartnerStatus", "{\"Success\":true}");
        home.findViewById(R.id.offlineButton).performClick();
        assertTrue(until(() -> text(home, R.id.offlineButton).equals("Online")));
        assertTrue(answers.get("sent /deliveryPartner/updatePartnerStatus").endsWith(" {\"status\":true}"));
        assertEquals("LocationUpdatesService", screen(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()));
    }

    @Test
    public void pickedUpOrderOpensTheCustomerLegAndTheProfileAddressIsKept() {
        HomeActivity home = home("PICKED_UP");
        assertEquals("CustomerDeliveringActivity", screen(click(home, R.id.orderLayout)));
        assertEquals("EarningsActivity", screen(click(home, R.id.earningsButton)));
        assertEquals("OrdersListActivity", screen(click(home, R.id.ordersButton)));

        Intent[] edit = new Intent[1];
        // The tap is repeated until the profile answer has arrived and the intent carries
        // PROFILE_INTENT. Each try consumes one started intent.
        assertTrue(until(() -> (edit[0] = click(home, R.id.profileButton)).getSerializableExtra("PROFILE_INTENT") != null));
        assertEquals("Bengaluru", ((ProfileOutputModel) edit[0].getSerializableExtra("PROFILE_INTENT")).getAddress().getCity());
        AddressBookModel saved = new AddressBookModel();
        saved.setCity("Mysuru");
        // Returning an edited address as the result makes the next profile tap carry Mysuru, not
        // the fetched Bengaluru.
        shadowOf(home).receiveResult(edit[0], Activity.RESULT_OK, new Intent().putExtra("RETURN_INTENT", saved));
        assertEquals("Mysuru", ((ProfileOutputModel) click(home, R.id.profileButton).getSerializableExtra("PROFILE_INTENT")).getAddress().getCity());
    }

    @Test
    public void logoutEndsTheSessionAndReturnsToSignIn() {
        HomeActivity home = home("ACCEPTED");
        answers.put("/deliveryPartner/logoutAll/dp1", "{\"Success\":true,\"Data\":\"Logged out\"}");
        Intent signIn = click(home, R.id.logoutButton);
        assertEquals("SignInActivity", screen(signIn));
        // New task plus clear task leaves no earlier screen to go back to.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, signIn.getFlags());
        // Logging out removes the stored login.
        assertNull(home.getLoggedInModelData());
    }
}
