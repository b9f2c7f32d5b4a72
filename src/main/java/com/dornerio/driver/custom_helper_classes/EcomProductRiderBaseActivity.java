package com.dornerio.driver.custom_helper_classes;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dornerio.driver.R;
import com.dornerio.driver.api_controller.ApiMethodClasses;
import com.dornerio.driver.api_output_models.APIResultModel;
import com.dornerio.driver.home.HomeActivity;
import com.dornerio.driver.localsession.Session;
import com.dornerio.driver.otp.LoginOutputModel;
import com.google.gson.Gson;

import java.util.List;
import java.util.Locale;

/**
 * Base of every screen: the signed-in partner, the local session, progress and message dialogs,
 * the toolbar and the location lookup.
 *
 * Session keys read here:
 * "LOGIN_DATA" - the login response (LoginOutputModel) as Gson JSON; empty when signed out.
 * "STAY_LOGGED_IN" - boolean, the partner ticked "stay signed in"; start-up skips sign-in only
 * when this is true and a login is kept.
 * "CRUZO_DELIVERY_PARTNER_UPDATE_PASSWORD_AVAILABLE" - boolean, sign in with a password, not OTP.
 * "CRUZO_DELIVERY_PARTNER_PHONE_NUMBER_AVAILABLE" - int, the dial code the platform config gave.
 */
public class EcomProductRiderBaseActivity extends AppCompatActivity {

    /** Request code under which screens get the answer to "switch location on". */
    protected static final int LOCATION_SETTINGS_REQUEST = 4003;
    private static final int LOCATION_SETTINGS_SCREEN_REQUEST = 4005;
    private static final int LOCATION_PERMISSION_REQUEST = 4006;

    protected LoginOutputModel loginOutputModel;
    private Session localSession;
    private AlertDialog progressDialog;
    private LocationControllerCallback pendingLocationCallback;

    public interface LogoutCallback {
        void logoutClicked();
    }

    public interface OfflineButtonCall {
        /** Receives the text the online/offline button showed when tapped. */
        void offlineButtonClicked(String status);
    }

    public interface LocationControllerCallback {
        /** country and placeName are empty when the geocoder has no answer; location is null when no fix could be had. */
        void getLocationFromFused(String country, String placeName, Location location);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        localSession = new Session(getApplicationContext());
        loginOutputModel = getLoggedInModelData();
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        super.onDestroy();
    }

    public Session getLocalSession() {
        return localSession;
    }

    /**
     * The kept login, or null when nobody is signed in. Static, so the services read it too.
     */
    public static LoginOutputModel getLoggedInModelData() {
        String json = Session.getString("LOGIN_DATA");
        if (json.isEmpty()) {
            return null;
        }
        return new Gson().fromJson(json, LoginOutputModel.class);
    }

    public boolean checkTheUserIsloginStatus() {
        return getLoggedInModelData() != null && getLocalSession().getBoolean("STAY_LOGGED_IN");
    }

    /**
     * Dismisses the progress and shows what went wrong with a Controller answer: no connection, a
     * refusal ("false", with its message) or an error ("121"). True only for an accepted answer.
     */
    public boolean isAnswerAccepted(APIResultModel apiResultModel, boolean status) {
        dismissProgress();
        if (!status) {
            showNoInternet();
        } else if ("false".equals(apiResultModel.getStatusCode())) {
            showMessageToast(apiResultModel.getMessage(), true);
        } else if (apiResultModel.getStatusCode().equalsIgnoreCase(ApiMethodClasses.API_FAILED_ERROR_CODE)) {
            showErrorMode();
        } else {
            return true;
        }
        return false;
    }

    /**
     * Handles the answer of OtpLogin or PasswordLogin: a login is kept with the stay-signed-in
     * choice and home opens as a new task; the two markers and a refusal show their message.
     */
    public void keepLogin(APIResultModel apiResultModel, boolean isSuccess, boolean stayLoggedIn) {
        if (!isAnswerAccepted(apiResultModel, isSuccess)) {
            return;
        }
        if (apiResultModel.getAPIOutputModel() != null) {
            localSession.putString("LOGIN_DATA", new Gson().toJson(apiResultModel.getAPIOutputModel()));
            localSession.putBoolean("STAY_LOGGED_IN", stayLoggedIn);
            Intent intent = new Intent(this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else if ("PROCCEED_NEW_REGISTRATION".equalsIgnoreCase(apiResultModel.getMessage())) {
            showMessageToast(getString(R.string.new_registration_message), true);
        } else if ("ALREADY_LOGGED_IN".equalsIgnoreCase(apiResultModel.getMessage())) {
            showMessageToast(getString(R.string.already_logged_in_message), true);
        }
    }

    public boolean isLoginPassword() {
        return getLocalSession().getBoolean("CRUZO_DELIVERY_PARTNER_UPDATE_PASSWORD_AVAILABLE");
    }

    /**
     * Dial code for the phone number picker, 91 until a platform config has been stored.
     */
    public int theCountryCodeFromAPI() {
        return Session.getInt("CRUZO_DELIVERY_PARTNER_PHONE_NUMBER_AVAILABLE", 91);
    }

    public String getCurrencyStr() {
        return "₹";
    }

    /**
     * Shows one blocking spinner; calling it again while it is up does nothing.
     */
    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = new AlertDialog.Builder(this)
                    .setView(new ProgressBar(this))
                    .setCancelable(false)
                    .create();
        }
        if (!progressDialog.isShowing() && !isFinishing()) {
            progressDialog.show();
        }
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showMessageToast(String message, boolean isLong) {
        Toast.makeText(this, message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public void showErrorMode() {
        showAlert(getString(R.string.exception_api_message));
    }

    public void showNoInternet() {
        showAlert(getString(R.string.check_internet_message));
    }

    public void showAirplaneMode() {
        showAlert(getString(R.string.airplane_mode_message));
    }

    /**
     * custom_alert_dialog with only its OK button, which closes the dialog.
     */
    private void showAlert(String message) {
        if (isFinishing()) {
            return;
        }
        View dialogView = LayoutInflater.from(this).inflate(R.layout.custom_alert_dialog, null, false);
        ((TextView) dialogView.findViewById(R.id.dialogTitleTextView)).setText(R.string.alert_title_dialog);
        ((TextView) dialogView.findViewById(R.id.dialogMessageTextView)).setText(message);
        dialogView.findViewById(R.id.buttonLayout).setVisibility(View.GONE);
        TextView okayButton = dialogView.findViewById(R.id.okayButton);
        okayButton.setVisibility(View.VISIBLE);
        okayButton.setText(R.string.ok_button);
        AlertDialog alertDialog = new AlertDialog.Builder(this).setView(dialogView).create();
        okayButton.setOnClickListener(v -> alertDialog.dismiss());
        alertDialog.show();
    }

    /**
     * Sets up the toolbar of layout toolbar_layout. With isBack the navigation arrow closes the
     * screen; without it the logout button is shown instead. The online/offline button shows
     * onlineStatus and is hidden when that is empty. Can be called again to change the texts.
     */
    public void setToolbar(Activity activity, boolean isBack, String title, String onlineStatus,
                           LogoutCallback logoutCallback, OfflineButtonCall offlineButtonCall) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(isBack);
        if (isBack) {
            toolbar.setNavigationOnClickListener(v -> activity.onBackPressed());
        }

        Button logoutButton = activity.findViewById(R.id.logoutButton);
        logoutButton.setVisibility(isBack ? View.GONE : View.VISIBLE);
        logoutButton.setOnClickListener(v -> logoutCallback.logoutClicked());

        Button offlineButton = activity.findViewById(R.id.offlineButton);
        offlineButton.setVisibility(onlineStatus == null || onlineStatus.isEmpty() ? View.GONE : View.VISIBLE);
        offlineButton.setText(onlineStatus);
        offlineButton.setOnClickListener(v -> offlineButtonCall.offlineButtonClicked(offlineButton.getText().toString()));
    }

    /**
     * Asks for the location permission, then for location to be switched on (an activity result
     * with request code 4003), then hands the last known or a fresh fix to the callback.
     */
    public void checkPermissionAll(LocationControllerCallback locationControllerCallback) {
        pendingLocationCallback = locationControllerCallback;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST);
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (!isLocationOn(locationManager)) {
            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), LOCATION_SETTINGS_SCREEN_REQUEST);
            return;
        }
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location != null) {
            deliverLocation(location);
            return;
        }
        String provider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        locationManager.requestSingleUpdate(provider, new LocationListener() {
            @Override
            public void onLocationChanged(@NonNull Location fix) {
                deliverLocation(fix);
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
        }, Looper.getMainLooper());
    }

    private boolean isLocationOn(LocationManager locationManager) {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Country and place name come from the geocoder; they stay empty when it fails or knows none.
     */
    private void deliverLocation(Location location) {
        String country = "", placeName = "";
        try {
            List<Address> addresses = new Geocoder(this, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                country = address.getCountryName() != null ? address.getCountryName() : "";
                placeName = address.getLocality() != null ? address.getLocality() : "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (pendingLocationCallback != null) {
            pendingLocationCallback.getLocationFromFused(country, placeName, location);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_PERMISSION_REQUEST && pendingLocationCallback != null) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkPermissionAll(pendingLocationCallback);
            } else {
                pendingLocationCallback.getLocationFromFused("", "", null);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings screen always answers RESULT_CANCELED, so its answer is passed on under
        // request code 4003: OK when location is on now, cancelled otherwise.
        if (requestCode == LOCATION_SETTINGS_SCREEN_REQUEST) {
            boolean isOn = isLocationOn((LocationManager) getSystemService(LOCATION_SERVICE));
            onActivityResult(LOCATION_SETTINGS_REQUEST, isOn ? RESULT_OK : RESULT_CANCELED, data);
        }
    }
}
