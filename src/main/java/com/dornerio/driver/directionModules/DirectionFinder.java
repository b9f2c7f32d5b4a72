package com.dornerio.driver.directionModules;

import com.dornerio.driver.api_controller.OkHttpHelper;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Asks the directions service for the routes between two "lat, lng" points and hands them to the
 * listener. The service address is the system property directions.url when set.
 */
public class DirectionFinder {
    private static final String DIRECTION_URL_API = "https://maps.googleapis.com/maps/api/directions/json";

    private final DirectionFinderListener listener;
    private final String origin;
    private final String destination;

    public DirectionFinder(DirectionFinderListener listener, String origin, String destination) {
        this.listener = listener;
        this.origin = origin;
        this.destination = destination;
    }

    /**
     * Sends the request; the listener hears back on the main thread, with an empty list when the
     * service gives no usable answer.
     */
    public void execute() throws UnsupportedEncodingException {
        listener.onDirectionFinderStart();
        OkHttpHelper.enqueueGET(null, new LinkedHashMap<>(), createUrl(),
                (response, code) -> listener.onDirectionFinderSuccess(parseRoutes(response)));
    }

    /**
     * Spaces are dropped, so "12.5, 77.25" is sent as origin=12.5%2C77.25.
     */
    private String createUrl() throws UnsupportedEncodingException {
        return System.getProperty("directions.url", DIRECTION_URL_API)
                + "?origin=" + URLEncoder.encode(origin.replace(" ", ""), "utf-8")
                + "&destination=" + URLEncoder.encode(destination.replace(" ", ""), "utf-8");
    }

    /**
     * Reads routes[].legs[0] and routes[].overview_polyline. Routes read before a malformed one are
     * kept.
     */
    private static List<Route> parseRoutes(String response) {
        List<Route> routes = new ArrayList<>();
        if (response == null) {
            return routes;
        }
        try {
            JSONArray jsonRoutes = new JSONObject(response).getJSONArray("routes");
            for (int i = 0; i < jsonRoutes.length(); i++) {
                JSONObject jsonRoute = jsonRoutes.getJSONObject(i);
                JSONObject jsonLeg = jsonRoute.getJSONArray("legs").getJSONObject(0);
                Route route = new Route();
                route.duration = new Duration(jsonLeg.getJSONObject("duration").getString("text"));
                route.startLocation = toLatLng(jsonLeg.getJSONObject("start_location"));
                route.points = decodePolyLine(jsonRoute.getJSONObject("overview_polyline").getString("points"));
                routes.add(route);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return routes;
    }

    private static LatLng toLatLng(JSONObject location) throws JSONException {
        return new LatLng(location.getDouble("lat"), location.getDouble("lng"));
    }

    /**
     * Decodes an encoded polyline (5-digit precision), e.g. "_p~iF~ps|U" gives (38.5, -120.2).
     */
    private static List<LatLng> decodePolyLine(String poly) {
        List<LatLng> decoded = new ArrayList<>();
        int index = 0;
        int lat = 0;
        int lng = 0;
        while (index < poly.length()) {
            int[] next = new int[2];
            for (int k = 0; k < 2; k++) {
                int b;
                int shift = 0;
                int result = 0;
                do {
                    b = poly.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                next[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += next[0];
            lng += next[1];
            decoded.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return decoded;
    }
}
