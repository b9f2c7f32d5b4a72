package com.dornerio.driver.order;

import com.dornerio.driver.localsession.Session;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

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
}
