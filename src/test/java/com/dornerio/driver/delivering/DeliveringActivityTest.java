/*
 * Robolectric tests that drive DeliveringActivity through the pickup leg against a Stand backend.
 * Each test builds a fresh Stand, fills its answers by path fragment, and may simulate a GPS fix.
 * It then opens the screen for order o1 and polls the main looper with until, waiting for the
 * views to show the answer. Taps and NEW_MESSAGE_RECEIVED broadcasts move the screen through its
 * states, and the recorded request bodies are checked afterwards. Answers must be in place before
 * the open, tap or broadcast that fetches them, and a fix must exist before the open when the
 * route and map are expected.
 */
package com.dornerio.driver.delivering;

import static com.dornerio.driver.delivering.Stand.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.dornerio.driver.R;
import com.dornerio.driver.order.OrderDataModel;
import com.dornerio.driver.services.LocationUpdatesService;
import com.dornerio.driver.support.HelpLiveChatActivity;
import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeliveringActivityTest {

    /**
     * setup runs create, start and resume. The id o1 matches the _id in every Stand.order answer,
     * so the fetched order belongs to the screen that asked for it.
     */
    static DeliveringActivity open() {
        return Robolectric.buildActivity(DeliveringActivity.class, new Intent().putExtra("DATA_INTENT", "o1")).setup().get();
    }

    /** The partner moves while online: the location service gets the fix and passes it on. */
    static void moveTo(double lat, double lng) {
        // The service is created before the fix is simulated, so it is already listening. The idle
        // then runs whatever the fix posted to the main looper, so the screen has the new position
        // before the next tap.
        Robolectric.buildService(LocationUpdatesService.class).create();
        fix(lat, lng);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(DeliveringActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void reachedThenPickedUpOpensDelivery() throws Exception {
        Stand s = new Stand();
        s.answers.put("getOrderDetails", order("ACCEPTED", "READY", "COD", "919900011122"));
        s.answers.put("updateOrderStatus", ok("{}"));
        s.answers.put("directions", ROUTE);
        fix(12.97, 77.6);
        DeliveringActivity a = open();
        // The ROUTE duration text is "4 mins", and the screen shows it as "4" with "Mins to go".
        // Waiting for "4" means the order and the directions answers have both been handled.
        until(() -> text(a, R.id.timeTextView).equals("4"));
        assertEquals("#1001", text(a, R.id.orderNumber));
        assertEquals("Showing directions to green bowl", text(a, R.id.showingDirection));
        assertEquals("Mins to go", text(a, R.id.minsTextView));
        GoogleMap map = map(a);
        // Two markers and one polyline are expected once the ROUTE answer is drawn.
        assertEquals(2, map.getMarkers().size());
        assertEquals(1, map.getPolylines().size());

        a.findViewById(R.id.customerLayout).performClick();
        // The customer number 919900011122 is dialled as tel:+919900011122, while the ten-digit
        // number in the next test is dialled unchanged.
        assertEquals("tel:+919900011122", shadowOf(a).getNextStartedActivity().getDataString());
        Button button = a.findViewById(R.id.reachedLocation);
        assertEquals("Reached Pickup Location", button.getText().toString());
        // The answer is swapped before the tap, so the refetch that follows the status update
        // returns REACHED_PARTNER and the button turns into "Order Picked Up".
        s.answers.put("getOrderDetails", order("REACHED_PARTNER", "READY", "COD", "919900011122"));
        // The partner moves before the tap, so the REACHED_PARTNER body carries the new position
        // [12.974,77.601] instead of the first fix.
        moveTo(12.974, 77.601);
        button.performClick();
        until(() -> button.getText().toString().equals("Order Picked Up"));
        assertTrue(s.body("updateOrderStatus").contains("\"status\":\"REACHED_PARTNER\""));
        assertTrue(s.body("updateOrderStatus").contains("[12.974,77.601]"));
        assertTrue(button.isEnabled());
        button.performClick();
        // The picked-up step ends this screen. The next started activity is the customer leg,
        // opened for the same order id.
        until(a::isFinishing);
        assertTrue(s.body("updateOrderStatus").contains("\"status\":\"PICKED_UP\""));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CustomerDeliveringActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("o1", next.getStringExtra("DATA_INTENT"));
    }

    @Test
    public void pickupWaitsForReadyOrderRowsOpenDiallerAndSupportRefusalShows() throws Exception {
        Stand s = new Stand();
        s.answers.put("getOrderDetails", order("REACHED_PARTNER", "PREPARING", "ONLINE", "9900022233"));
        DeliveringActivity a = open();
        until(() -> text(a, R.id.orderNumber).equals("#1001"));
        Button button = a.findViewById(R.id.reachedLocation);
        assertEquals("Order Picked Up", button.getText().toString());
        assertFalse(button.isEnabled());
        button.performClick();
        assertEquals("The order is not ready for pickup yet.", ShadowToast.getTextOfLatestToast());
        assertNull(s.body("updateOrderStatus"));

        a.findViewById(R.id.customerLayout).performClick();
        assertEquals("tel:9900022233", shadowOf(a).getNextStartedActivity().getDataString());
        a.findViewById(R.id.resturantLayout).performClick();
        // The restaurant number is the first entry of sellerDetails.contactNumber, dialled as
        // given.
        assertEquals("tel:918012345678", shadowOf(a).getNextStartedActivity().getDataString());
        a.findViewById(R.id.supportCallLayout).performClick();
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(HelpLiveChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("o1", ((OrderDataModel) chat.getSerializableExtra("HELP_CHAT_INTENT")).getOrder().get_id());

        // A READY push for o1 makes the screen fetch the order again. This refusal answer is shown
        // as its Success value, "false", in a toast.
        s.answers.put("getOrderDetails", "{\"Success\":\"false\"}");
        // setPackage makes the broadcast an explicit one for this app, so the activity's receiver
        // gets it.
        a.sendBroadcast(new Intent("NEW_MESSAGE_RECEIVED").setPackage(a.getPackageName()).putExtra("title", "READY").putExtra("message_id", "o1"));
        until(() -> "false".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void tapsBeforeTheOrderOrAFixSendNothing() throws Exception {
        Stand s = new Stand();
        s.answers.put("getOrderDetails", "{\"Success\":\"false\"}");
        DeliveringActivity a = open();
        until(() -> "false".equals(ShadowToast.getTextOfLatestToast()));
        a.findViewById(R.id.reachedLocation).performClick();
        s.answers.put("getOrderDetails", order("ACCEPTED", "READY", "COD", "9900022233"));
        a.sendBroadcast(new Intent("NEW_MESSAGE_RECEIVED").setPackage(a.getPackageName()).putExtra("title", "READY").putExtra("message_id", "o1"));
        until(() -> text(a, R.id.orderNumber).equals("#1001"));
        a.findViewById(R.id.reachedLocation).performClick();
        assertNull(s.body("updateOrderStatus"));
    }

    /**
     * Pausing and resuming must leave exactly one active receiver, so one push adds one dialog.
     * After destroy, a new fix must not move any marker on the map.
     */
    @Test
    public void aResumedScreenActsOnceOnAPushAndADestroyedOneStopsFollowingTheFix() throws Exception {
        Stand s = new Stand();
        s.answers.put("getOrderDetails", order("ACCEPTED", "READY", "COD", "9900022233"));
        s.answers.put("directions", ROUTE);
        fix(12.97, 77.6);
        ActivityController<DeliveringActivity> screen = Robolectric.buildActivity(DeliveringActivity.class, new Intent().putExtra("DATA_INTENT", "o1")).setup();
        DeliveringActivity a = screen.get();
        until(() -> text(a, R.id.timeTextView).equals("4"));
        // The map is fetched while the fragment is alive, so it can still be inspected after
        // destroy.
        GoogleMap map = map(a);
        screen.pause().resume();
        // The dialogs already shown are counted first, so only the dialog raised by this push is
        // checked.
        int dialogs = ShadowDialog.getShownDialogs().size();
        a.sendBroadcast(new Intent("NEW_MESSAGE_RECEIVED").setPackage(a.getPackageName()).putExtra("title", "Order").putExtra("message_id", "o1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());

        screen.pause().stop().destroy();
        moveTo(12.99, 77.62);
        // A marker at latitude 12.99 would mean the destroyed screen still followed the location
        // service.
        assertTrue(map.getMarkers().stream().noneMatch(m -> m.getPosition().latitude == 12.99));
    }
}
