/*
 * Tests two background services against a DeliveringActivity opened on order "o1", with the
 * Stand's canned backend answers and its location fixes. pickup() primes the order-details and
 * directions answers, gives a first fix, starts the screen and waits for its time text before
 * returning. The first test checks that a fix taken while LocationUpdatesService exists is posted
 * to addLocation and moves the second map marker, and that a fix after the service is destroyed is
 * not posted. The second test feeds RemoteMessages to DriverMessagingService and expects each
 * title to act on the open order, then checks how a new token is reported and stored.
 */
package com.dornerio.driver.services;

import static com.dornerio.driver.delivering.Stand.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.TextView;

import com.dornerio.driver.R;
import com.dornerio.driver.delivering.DeliveringActivity;
import com.dornerio.driver.delivering.Stand;
import com.dornerio.driver.localsession.Session;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    static DeliveringActivity pickup(Stand s) throws Exception {
        s.answers.put("getOrderDetails", order("ACCEPTED", "READY", "COD", "1"));
        s.answers.put("directions", ROUTE);
        fix(12.97, 77.6);
        // The order id travels as the DATA_INTENT extra, and setup() runs the activity through its
        // start-up lifecycle.
        DeliveringActivity a = Robolectric.buildActivity(DeliveringActivity.class, new Intent().putExtra("DATA_INTENT", "o1")).setup().get();
        // Waits until the time text is filled, so each test starts from a screen that has shown
        // its first result.
        until(() -> ((TextView) a.findViewById(R.id.timeTextView)).getText().length() > 0);
        return a;
    }

    @Test
    public void locationUpdatesMovePartnerMarkerAndReachBackend() throws Exception {
        Stand s = new Stand();
        DeliveringActivity a = pickup(s);
        ServiceController<LocationUpdatesService> service = Robolectric.buildService(LocationUpdatesService.class).create();
        fix(12.9756, 77.575);
        until(() -> s.body("addLocation") != null);
        // The body must carry partner "dp1" and a GeoJSON Point whose coordinates keep the fix's
        // argument order, latitude 12.9756 first and then 77.575.
        assertTrue(s.body("addLocation").contains("{\"deliveryPartnerID\":\"dp1\",\"location\":{\"type\":\"Point\",\"coordinates\":[12.9756,77.575]}"));
        GoogleMap map = map(a);
        // Two markers are expected, and index 1 is the one that follows the partner's fix.
        assertEquals(2, map.getMarkers().size());
        assertEquals(new LatLng(12.9756, 77.575), map.getMarkers().get(1).getPosition());
        assertEquals("10", ((TextView) a.findViewById(R.id.timeTextView)).getText().toString());

        service.destroy();
        fix(12.9, 77.5);
        // Every recorded request is counted, so exactly one addLocation call means the fix after
        // destroy() was never sent.
        assertEquals(1, s.got.stream().filter(r -> r.getPath().contains("addLocation")).count());
    }

    @Test
    public void pushMessagesActOnPickupScreenByTitleAndNewTokenIsReported() throws Exception {
        Stand s = new Stand();
        DeliveringActivity a = pickup(s);
        DriverMessagingService service = Robolectric.buildService(DriverMessagingService.class).create().get();
        // DELIVERED for another order ("o2") must leave the o1 screen open, as the check on
        // isFinishing() below confirms.
        service.onMessageReceived(new RemoteMessage(Map.of("title", "DELIVERED", "message_id", "o2")));
        // A message with a notification title and body is expected to show its body text in the
        // app's dialog.
        service.onMessageReceived(new RemoteMessage(Map.of("message_id", "o1"), "Order", "The store changed the order"));
        until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialogMessageTextView) != null);
        assertEquals("The store changed the order", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogMessageTextView)).getText().toString());
        assertFalse(a.isFinishing());
        // Only the requests recorded after this point are searched for the reload below.
        int loads = s.got.size();
        // The id is given as "O1" in upper case, and a READY title must still trigger a new
        // getOrderDetails request.
        service.onMessageReceived(new RemoteMessage(Map.of("title", "READY", "message_id", "O1")));
        until(() -> s.got.subList(loads, s.got.size()).stream().anyMatch(r -> r.getPath().contains("getOrderDetails")));
        service.onMessageReceived(new RemoteMessage(Map.of("title", "CANCELLED", "message_id", "o1")));
        until(a::isFinishing);

        s.answers.put("updateDeviceRegistration", ok("[]"));
        // Two tokens in a row: the backend must receive t1 as prevToken and t2 as newToken, and
        // the session keeps t2 as FCM_TOKEN.
        service.onNewToken("t1");
        service.onNewToken("t2");
        // the two requests may arrive in either order
        until(() -> s.got.stream().anyMatch(r -> r.getPath().contains("updateDeviceRegistration")
                && r.getBody().snapshot().utf8().contains("\"prevToken\":\"t1\",\"newToken\":\"t2\"")));
        assertEquals("t2", Session.getString("FCM_TOKEN"));
    }
}
