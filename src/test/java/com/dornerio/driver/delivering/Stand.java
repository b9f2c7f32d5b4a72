/*
 * Provides a fake backend and helpers for the delivering tests. The constructor starts a
 * MockWebServer with this object as its dispatcher and points the server.url and directions.url
 * properties at it. It also stores a login for partner dp1 and grants fine location. dispatch
 * records every request and answers with the first answers entry whose key occurs in the path,
 * else 404; body then reads back what was sent. The static helpers build JSON written with single
 * quotes, simulate GPS fixes, pump the main looper and fetch the map.
 */
package com.dornerio.driver.delivering;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.dornerio.driver.R;
import com.dornerio.driver.localsession.Session;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import java.time.Duration;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.*;

import org.robolectric.RuntimeEnvironment;

/** Backend for these tests: answers by a part of the path, keeps the requests; dp1 signed in. */
public class Stand extends Dispatcher {
    /**
     * One leg with duration text "4 mins". It starts at the first fix used in the tests and ends
     * at the seller coordinates in order(); both numeric values are 1.
     */
    public static final String ROUTE = j("{'routes':[{'legs':[{'distance':{'text':'1 km','value':1},'duration':{'text':'4 mins','value':1},"
            + "'start_location':{'lat':12.97,'lng':77.6},'end_location':{'lat':12.9756,'lng':77.605}}],'overview_polyline':{'points':'_p~iF~ps|U'}}]}");
    /**
     * A concurrent map, because dispatch reads it on the server thread while tests put answers.
     * Iteration order is not fixed, so no two keys may both occur in one path.
     */
    public final Map<String, String> answers = new ConcurrentHashMap<>();
    /**
     * This list is appended to on the server thread and read by body on the test thread.
     */
    public final List<RecordedRequest> got = new CopyOnWriteArrayList<>();

    public Stand() throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(this);
        System.setProperty("server.url", server.url("/").toString());
        // The directions URL lies on the same server, and its path contains "directions", so an
        // answers key of that name serves ROUTE.
        System.setProperty("directions.url", server.url("/directions/json").toString());
        // The stored login carries token t and partner dp1.
        new Session(app()).putString("LOGIN_DATA", j("{'token':'t','Data':{'deliveryPartnerID':'dp1'}}"));
        shadowOf(app()).grantPermissions(ACCESS_FINE_LOCATION);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        // Every request is recorded before matching, including those that end in 404.
        got.add(request);
        for (Map.Entry<String, String> answer : answers.entrySet()) {
            if (request.getPath().contains(answer.getKey())) {
                return new MockResponse().setBody(answer.getValue());
            }
        }
        // A path with no matching key gets 404 and an empty body.
        return new MockResponse().setResponseCode(404);
    }

    /** Body of the last request whose path holds part, or null. */
    public String body(String part) {
        // reduce keeps the last matching request. snapshot copies the body without consuming it,
        // so body can be called again for the same request, as the tests do twice in a row.
        return got.stream().filter(r -> r.getPath().contains(part)).reduce((a, b) -> b).map(r -> r.getBody().snapshot().utf8()).orElse(null);
    }

    static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static String j(String text) {
        // Every apostrophe becomes a double quote, so the text passed here cannot contain a
        // literal apostrophe.
        return text.replace('\'', '"');
    }

    public static String ok(String data) {
        return "{\"Success\":true,\"Data\":" + data + "}";
    }

    /** Order o1 (#1001) of seller "green bowl" for customer asha rao, assigned to dp1. */
    public static String order(String status, String orderStatus, String payment, String phone) {
        // status is the assignment status (ACCEPTED, REACHED_PARTNER) and orderStatus is the
        // order's own status (READY, PREPARING). For example, order("ACCEPTED", "READY", "COD",
        // "919900011122") is ok() around this object.
        return ok(j("{'status':'" + status + "','order':{'_id':'o1','shortOrderID':'1001','status':'" + orderStatus + "','contactNumber':'" + phone
                + "','paymentType':'" + payment + "','userID':{'firstName':'asha','lastName':'rao','assets':[]},"
                + "'addressID':{'name':'asha rao','addressLine1':'22 church street','floor':'2nd floor'},'product':["
                + "{'productID':{'productName':'paneer wrap','images':[]},'inventoryID':{'sellPrice':'120.5'},'variantID':{'size':'Large','type':'veg'},'quantity':2},"
                + "{'productID':{'productName':'soda'},'inventoryID':{'sellPrice':'45'},'variantID':{'size':''},'quantity':1}]},"
                + "'sellerDetails':{'sellerName':'green bowl','contactNumber':['918012345678']},'sellerAddress':{'location':{'coordinates':[12.9756,77.605]}}}"));
    }

    /** A GPS fix for the listeners, kept as the last known one. */
    public static void fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // simulateLocation sets the provider's last known location and notifies the registered
        // listeners.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** Runs the main looper until done holds, for at most 5 s. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of 20 ms, which is 5 s. Each round advances the looper clock, then
        // sleeps in real time so OkHttp threads can answer.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // Checking once more turns a timeout into a test failure.
        assertTrue(done.getAsBoolean());
    }

    public static GoogleMap map(FragmentActivity activity) {
        // A one-slot array lets the callback store the map from inside the lambda. The idle runs
        // the callback before the map is returned.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mapFragment)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }
}
