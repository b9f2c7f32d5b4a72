/*
 * Starts location updates when the service is created and removes them when it is destroyed. Each
 * fix is sent as a local broadcast carrying the Location. When a login is stored, the fix is also
 * sent with the partner ID to Controller.createStatusCheck, and that answer is ignored.
 */
package com.dornerio.driver.services;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dornerio.driver.api_controller.Controller;
import com.dornerio.driver.custom_helper_classes.EcomProductRiderBaseActivity;
import com.dornerio.driver.localsession.Session;
import com.dornerio.driver.otp.LoginOutputModel;

/**
 * Runs while the partner is online (HomeActivity starts and stops it). Each location update goes
 * out as a local broadcast, which DeliveringActivity listens for, and to the backend through
 * Controller.createStatusCheck.
 */
public class LocationUpdatesService extends Service implements LocationListener {

    /**
     * Receivers must use these exact action and extra keys to pick up the broadcast fix.
     */
    public static final String ACTION_BROADCAST = "com.release.fivestardeliveryrider.locationupdateservices.broadcast";
    public static final String EXTRA_LOCATION = "com.release.fivestardeliveryrider.locationupdateservices.location";
    /**
     * These are passed as the minimum time (10,000 ms) and the minimum distance (10 m) between
     * fixes.
     */
    private static final long UPDATE_INTERVAL_MS = 10000;
    private static final float UPDATE_DISTANCE_M = 10;

    private LocationManager locationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        new Session(getApplicationContext());
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // GPS is chosen when it is enabled. Otherwise the network provider is used without
        // checking whether it is enabled.
        String provider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        try {
            locationManager.requestLocationUpdates(provider, UPDATE_INTERVAL_MS, UPDATE_DISTANCE_M, this);
        } catch (SecurityException e) {
            // without the location permission there is nothing to report
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters this listener so fixes stop reaching a destroyed service. It relies on
        // onCreate having set locationManager.
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started and never bound, so binding is refused.
        return null;
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        // The broadcast goes out first, so local listeners get every fix even when no login is
        // stored.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_BROADCAST).putExtra(EXTRA_LOCATION, location));
        LoginOutputModel loginOutputModel = EcomProductRiderBaseActivity.getLoggedInModelData();
        // With no stored login there is no partner ID to report, so the backend call is skipped.
        if (loginOutputModel != null) {
            Controller.createStatusCheck(loginOutputModel.getData().getDeliveryPartnerID(), location.getLatitude(), location.getLongitude(), this, (apiResultModel, status) -> {
            });
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(@NonNull String provider) {
    }

    @Override
    public void onProviderDisabled(@NonNull String provider) {
    }
}
