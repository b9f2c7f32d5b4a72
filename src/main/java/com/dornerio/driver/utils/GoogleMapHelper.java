package com.dornerio.driver.utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.dornerio.driver.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.List;

/**
 * Shared map drawing settings.
 */
public class GoogleMapHelper {

    private static final float ROUTE_WIDTH = 10f;
    private static final float ROUTE_ZOOM = 15f;

    /**
     * A route line through points, in the app's button colour.
     */
    public static PolylineOptions getDefaultPolyLines(List<LatLng> points, Context context) {
        return new PolylineOptions()
                .addAll(points)
                .width(ROUTE_WIDTH)
                .color(ContextCompat.getColor(context, R.color.button_bg_color));
    }

    /**
     * Centres the camera on latLng at street-level zoom.
     */
    public static CameraUpdate buildCameraUpdate(LatLng latLng) {
        return CameraUpdateFactory.newLatLngZoom(latLng, ROUTE_ZOOM);
    }
}
