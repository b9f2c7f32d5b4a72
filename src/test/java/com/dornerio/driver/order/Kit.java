package com.dornerio.driver.order;

import android.os.Looper;

import com.dornerio.driver.localsession.Session;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** For the earnings, orders and profile tests: a signed-in partner dp1, a backend answering bodies in turn (' for "). */
public class Kit {
    public static MockWebServer backend(String... bodies) throws IOException {
        Robolectric.setupContentProvider(PicassoProvider.class); // Android creates the manifest's providers at start; Robolectric doesn't
        new Session(RuntimeEnvironment.getApplication()).putString("LOGIN_DATA", "{\"token\":\"t1\",\"Data\":{\"deliveryPartnerID\":\"dp1\","
                + "\"contactNumber\":919876543210},\"profile\":{\"firstName\":\"ravi\",\"lastName\":\"kumar\"}}");
        MockWebServer server = new MockWebServer();
        for (String body : bodies)
            server.enqueue(new MockResponse().setBody(body.replace('\'', '"')));
        server.start();
        System.setProperty("server.url", server.url("/").toString());
        return server;
    }

    /** Runs the main looper (its clock too) until done holds, at most 5 s. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
