/*
 * Shows a delivery partner the way to the vendor's shop for one order and moves the order from
 * "reached partner" to "picked up". onCreate reads the order id, registers the order-status
 * receiver and calls getOrderDetails. A successful load runs setUpUi, which asks for a location
 * fix; the fix requests the map, and onMapReady draws the markers, asks DirectionFinder for a
 * route and subscribes to location updates. The button sends the next status with the latest
 * position, and after the pickup step the flow continues in CustomerDeliveringActivity.
 * orderDetailsModel, deliveryPartnerLocationLatLng, vendorLocation and mMap are shared by the
 * network callbacks, location callbacks and receivers.
 */
package com.dornerio.driver.delivering;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dornerio.driver.R;
import com.dornerio.driver.api_controller.ApiMethodClasses;
import com.dornerio.driver.api_controller.Controller;
import com.dornerio.driver.api_output_models.APIResultModel;
import com.dornerio.driver.custom_helper_classes.EcomProductRiderBaseActivity;
import com.dornerio.driver.directionModules.DirectionFinder;
import com.dornerio.driver.directionModules.DirectionFinderListener;
import com.dornerio.driver.directionModules.Route;
import com.dornerio.driver.order.OrderDetailsModel;
import com.dornerio.driver.support.HelpLiveChatActivity;
import com.dornerio.driver.utils.GoogleMapHelper;
import com.dornerio.driver.utils.UtilMethods;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Implements OnMapReadyCallback so that getMapAsync(DeliveringActivity.this) calls onMapReady once
 * location fixes arrive.
 */
public class DeliveringActivity extends EcomProductRiderBaseActivity implements OnMapReadyCallback {

    /**
     * Null until the first onMapReady; the route callback and the location receiver both draw on
     * it.
     */
    private GoogleMap mMap;
    private Button reachedLocation;
    /**
     * Read from the "DATA_INTENT" extra, sent with every API call, matched against a broadcast's
     * "message_id" and forwarded to CustomerDeliveringActivity.
     */
    private String orderId;
    /**
     * Built in setUpUi from the seller coordinates; it is the destination for time estimates and
     * for the external maps link.
     */
    private Location vendorLocation;
    /**
     * The partner's latest position, overwritten by each location fix and by each location
     * broadcast.
     */
    private LatLng deliveryPartnerLocationLatLng;
    private LatLng vendorLocationPlace;
    /**
     * Both bitmaps are loaded and scaled once in onCreate and reused for every marker that is
     * added.
     */
    private Bitmap partnerLocationmarkerBitmap, vendorLocationmarkerBitmap;
    private CruzoDeliveryPartnerLocationUpdateReceiver cruzoDeliveryPartnerLocationUpdateReceiver;
    /**
     * Null until the first response that carries an output model; the click handlers check this
     * before reading it.
     */
    private OrderDetailsModel orderDetailsModel;
    private TextView orderNumber, showingDirection, timeTextView, minsTextView;
    private LinearLayout resturantLayout, customerLayout,supportCallLayout;
    /**
     * Reacts to "NEW_MESSAGE_RECEIVED" broadcasts by their "title" extra, compared
     * case-insensitively, and only when "message_id" equals this order's id.
     */
    BroadcastReceiver cruzoDeliveryPartnerOrderStatusBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // DELIVERED or CANCELLED for this order closes the screen; for another order's id
            // nothing happens, because the later branches need other titles.
            if (intent.getStringExtra("title").equalsIgnoreCase("DELIVERED")
                    || intent.getStringExtra("title").equalsIgnoreCase("CANCELLED")) {
                if (intent.getStringExtra("message_id").equalsIgnoreCase(orderId)) {
                    finish();
                }
            }else if(intent.getStringExtra("title").equalsIgnoreCase("READY")
                    && intent.getStringExtra("message_id").equalsIgnoreCase(orderId)){
                // Reloading runs setUpUi again, which enables the pickup button once the order
                // status reads READY.
                getOrderDetails();
            }else if(intent.getStringExtra("title").equalsIgnoreCase(
                    "Order") && intent.getStringExtra("message_id").equalsIgnoreCase(orderId)){
                // The message comes from the "body" extra, and the dialog's OK button closes the
                // screen.
                showCustomDialog(getResources().getString(R.string.alert_title_dialog), intent.getStringExtra("body"));
            }

        }
    };

    /**
     * Created on the first onMapReady and moved on later calls; the location receiver replaces the
     * partner marker instead of moving it.
     */
    Marker vendorMarker = null, deliveryPartnerMarker = null;
    /**
     * Stays empty until setUpUi runs; it is the destination string passed to DirectionFinder.
     */
    private String vendorLatLong = "";
    /**
     * Holds the last route line that was added, so that the next non-empty route result can remove
     * it before drawing.
     */
    private Polyline polyline;


    /**
     * Builds a one-button alert from custom_alert_dialog. Because it cannot be cancelled, the only
     * way out is OK, which finishes the activity.
     */
    private void showCustomDialog(String title, String message) {

        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(DeliveringActivity.this).inflate(R.layout.custom_alert_dialog, viewGroup, false);
        TextView dialogTitleTextView = dialogView.findViewById(R.id.dialogTitleTextView);
        TextView dialogMessageTextView = dialogView.findViewById(R.id.dialogMessageTextView);

        RelativeLayout buttonLayout = dialogView.findViewById(R.id.buttonLayout);
        // Hides the two-button row and shows the single OK button in its place.
        buttonLayout.setVisibility(View.GONE);
        TextView okayButton = dialogView.findViewById(R.id.okayButton);
        okayButton.setVisibility(View.VISIBLE);

        //Now we need an AlertDialog.Builder object
        AlertDialog.Builder builder = new AlertDialog.Builder(DeliveringActivity.this);
        //setting the view of the builder to our custom view that we already inflated
        builder.setView(dialogView);

        //finally creating the alert dialog and displaying it
        final AlertDialog alertDialog = builder.create();
        // Back presses and taps outside the dialog are both ignored, which forces the OK path.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);


        dialogTitleTextView.setText(title);
        dialogMessageTextView.setText(message);
        okayButton.setText(getResources().getString(R.string.ok_button));

        okayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the whole activity, not only the dialog, so the order screen closes
                // together with the alert.
                finish();
            }
        });

        alertDialog.show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the order-status receiver that onCreate registers, and the location receiver.
        unregisterReceiver(cruzoDeliveryPartnerOrderStatusBroadcastReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(cruzoDeliveryPartnerLocationUpdateReceiver);
    }

    /**
     * Loads the order and, only when the response model reports success, fills the screen through
     * setUpUi. Status code "false" shows the server message, "121" switches to error mode, and a
     * failed call shows the no-internet state. This runs from onCreate, on a READY broadcast and after REACHED_PARTNER has been
     * reported.
     */
    private void getOrderDetails() {
        // The progress indicator is dismissed first thing in the callback, whatever the outcome.
        showProgress();
        Controller.getOrdersDetails(loginOutputModel, orderId, DeliveringActivity.this, new Controller.ApiControllerCallback() {
            @Override
            public void getDataFromApi(APIResultModel apiResultModel, boolean status) {
                dismissProgress();
                if (status) {
                    // The literal "false" is checked before the error code; any other code counts
                    // as success.
                    if ("false".equals(apiResultModel.getStatusCode())) {

                        showMessageToast(apiResultModel.getMessage(), true);
                    } else if (apiResultModel.getStatusCode().equalsIgnoreCase(ApiMethodClasses.API_FAILED_ERROR_CODE)) {
                        showErrorMode();

                    } else {

                        // When the output model is null or isSuccess is false, the screen keeps
                        // its previous state with no message.
                        if (apiResultModel.getAPIOutputModel() != null) {
                            orderDetailsModel = (OrderDetailsModel) apiResultModel.getAPIOutputModel();
                            if (orderDetailsModel.isSuccess()) {
                                setUpUi();

                            }
                        }

                    }


                } else {
                    showNoInternet();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivering);
        // The logout and offline callbacks are empty, so those toolbar actions do nothing on this
        // screen.
        setToolbar(DeliveringActivity.this, true, getResources().getString(R.string.delivering), "", new LogoutCallback() {
            @Override
            public void logoutClicked() {

            }
        }, new OfflineButtonCall() {
            @Override
            public void offlineButtonClicked(String status) {

            }
        });

        // Created here but registered only in onMapReady, once mMap exists.
        cruzoDeliveryPartnerLocationUpdateReceiver = new CruzoDeliveryPartnerLocationUpdateReceiver();
        // Registered once, so order-status broadcasts that arrive while the screen is paused (the
        // dialer is open, say) still act. RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
        ContextCompat.registerReceiver(this, cruzoDeliveryPartnerOrderStatusBroadcastReceiver,
                new IntentFilter("NEW_MESSAGE_RECEIVED"), ContextCompat.RECEIVER_NOT_EXPORTED);

        reachedLocation = findViewById(R.id.reachedLocation);
        showingDirection = findViewById(R.id.showingDirection);
        orderNumber = findViewById(R.id.orderNumber);
        timeTextView = findViewById(R.id.timeTextView);
        minsTextView = findViewById(R.id.minsTextView);
        resturantLayout = findViewById(R.id.resturantLayout);
        customerLayout = findViewById(R.id.customerLayout);
        supportCallLayout = findViewById(R.id.supportCallLayout);


        orderId = getIntent().getStringExtra("DATA_INTENT");
        // Each marker icon is loaded from a drawable and then scaled with
        // UtilMethods.scaleBitmap(…, 70, 70).
        partnerLocationmarkerBitmap = UtilMethods.getBitmap(DeliveringActivity.this, R.drawable.ic_directions_bike_black_24dp);
        partnerLocationmarkerBitmap = UtilMethods.scaleBitmap(partnerLocationmarkerBitmap, 70, 70);

        vendorLocationmarkerBitmap = UtilMethods.getBitmap(DeliveringActivity.this, R.drawable.ic_shop_marker);
        vendorLocationmarkerBitmap = UtilMethods.scaleBitmap(vendorLocationmarkerBitmap, 70, 70);

        // Two-step status flow. When the data status is not REACHED_PARTNER the press sends
        // REACHED_PARTNER. When it is, the press sends PICKED_UP only if the order status is READY
        // or PICKED_UP; otherwise it shows order_not_ready.
        reachedLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderDetailsModel == null) {
                    return;
                }
                showProgress();
                String status = "";
                // toLowerCase has no effect on the result because equalsIgnoreCase already ignores
                // case.
                if (orderDetailsModel.getData().getStatus().toLowerCase().equalsIgnoreCase("REACHED_PARTNER")) {
                    if (orderDetailsModel.getData().getOrder().getStatus().toLowerCase().equalsIgnoreCase("READY") || orderDetailsModel.getData().getOrder().getStatus().toLowerCase().equalsIgnoreCase("PICKED_UP")) {
                        status = "PICKED_UP";
                    } else {
                        dismissProgress();
                        showMessageToast(getResources().getString(R.string.order_not_ready), true);
                        return;
                    }
                } else {
                    status = "REACHED_PARTNER";
                }

                // deliveryPartnerLocationLatLng is assigned only in the location callbacks, so
                // the status goes out only once a location fix has arrived.
                if (deliveryPartnerLocationLatLng == null) {
                    dismissProgress();
                    return;
                }
                // Sends the chosen status with the partner's current latitude and longitude; the
                // two false flags and the empty string are passed as they stand.
                Controller.updateOrderStatus(false, false, status, "", orderId, deliveryPartnerLocationLatLng.latitude, deliveryPartnerLocationLatLng.longitude, loginOutputModel, DeliveringActivity.this, new Controller.ApiControllerCallback() {
                    @Override
                    public void getDataFromApi(APIResultModel apiResultModel, boolean status) {

                        if (status) {
                            // A "false" status code shows the server message and closes the
                            // screen.
                            if ("false".equals(apiResultModel.getStatusCode())) {
                                dismissProgress();
                                showMessageToast(apiResultModel.getMessage(), true);
                                finish();
                            } else if (apiResultModel.getStatusCode().equalsIgnoreCase(ApiMethodClasses.API_FAILED_ERROR_CODE)) {
                                dismissProgress();
                                showErrorMode();
                            } else {
                                // Example: data status ACCEPTED sends REACHED_PARTNER, then a
                                // reload relabels the button for pickup, and that reload dismisses
                                // the progress. Any other data status, such as REACHED_PARTNER
                                // with the order READY sending PICKED_UP, opens
                                // CustomerDeliveringActivity with the same order id and finishes.
                                if (orderDetailsModel.getData().getStatus().toLowerCase().equalsIgnoreCase("ACCEPTED")) {
                                    getOrderDetails();
                                } else {
                                    Intent intent = new Intent(DeliveringActivity.this, CustomerDeliveringActivity.class);
                                    intent.putExtra("DATA_INTENT", orderId);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        } else {
                            dismissProgress();
                            showNoInternet();
                        }

                    }
                });

            }
        });

        customerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderDetailsModel != null) {
                    // The number is turned into text to measure its length. A 12-digit value is
                    // dialled with a leading "+", while a 10-digit value is dialled as it is.
                    String contactNumber = String.valueOf(orderDetailsModel.getData().getOrder().getContactNumber());
                    int count = contactNumber.length();
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    if (count > 10) {
                        intent.setData(Uri.parse("tel:" + "+" + orderDetailsModel.getData().getOrder().getContactNumber()));
                    } else {
                        intent.setData(Uri.parse("tel:" + orderDetailsModel.getData().getOrder().getContactNumber()));
                    }
                    startActivity(intent);
                }
            }
        });

        resturantLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderDetailsModel != null) {
                    Intent phone = new Intent(Intent.ACTION_DIAL);
                    // Only the first entry of the seller's contact-number list is dialled.
                    phone.setData(Uri.parse("tel:" + orderDetailsModel.getData().getSellerDetails().getContactNumber().get(0).toString()));
                    startActivity(phone);
                }
            }
        });
        supportCallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (orderDetailsModel != null) {
                    Intent helpLiveChatActivity = new Intent(DeliveringActivity.this, HelpLiveChatActivity.class);
                    // The whole order data object is passed under "HELP_CHAT_INTENT" for the chat
                    // screen.
                    helpLiveChatActivity.putExtra("HELP_CHAT_INTENT", orderDetailsModel.getData());
                    startActivity(helpLiveChatActivity);
                }



            }
        });


        // First load. Every later map and marker step waits for this response.
        getOrderDetails();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case LOCATION_SETTINGS_REQUEST:
            // Both request codes are handled the same way.
            case 4004:
                switch (resultCode) {
                    case RESULT_OK:

                        // After the user agrees to the settings dialog, a fresh fix is requested
                        // and the map is asked for, as setUpUi does.
                        checkPermissionAll(new LocationControllerCallback() {
                            @Override
                            public void getLocationFromFused(String country, String placeName, Location location) {
                                if (location != null) {

                                    deliveryPartnerLocationLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                                    SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                                            .findFragmentById(R.id.mapFragment);
                                    mapFragment.getMapAsync(DeliveringActivity.this);

                                }


                            }
                        });
                        break;
                    case RESULT_CANCELED:
                        // Declining the location settings closes the screen and ends the process.
                        finish();
                        System.exit(0);
                        break;
                }
                break;
        }
    }

    /**
     * Fills the header, derives the vendor location, sets the button label and enabled state, then
     * requests a location fix. The map is requested only when that fix is non-null.
     */
    public void setUpUi() {

        if (orderDetailsModel != null) {
            orderNumber.setText("#" + orderDetailsModel.getData().getOrder().getShortOrderID());
            showingDirection.setText(getResources().getString(R.string.showing_directions) + " " + orderDetailsModel.getData().getSellerDetails().getSellerName());
        }
        // Coordinate 0 is read as latitude and coordinate 1 as longitude. For example, [12.5,
        // 77.25] gives vendorLatLong = "12.5, 77.25", which is the destination passed to
        // DirectionFinder.
        vendorLocationPlace = new LatLng(orderDetailsModel.getData().getSellerAddress().getLocation().getCoordinates().get(0), orderDetailsModel.getData().getSellerAddress().getLocation().getCoordinates().get(1));
        vendorLatLong = vendorLocationPlace.latitude + ", " + vendorLocationPlace.longitude;
        vendorLocation = new Location("");
        vendorLocation.setLatitude(vendorLocationPlace.latitude);
        vendorLocation.setLongitude(vendorLocationPlace.longitude);

        // In the REACHED_PARTNER state the button becomes the pickup action and stays grey and
        // disabled until the order is READY or PICKED_UP. In every other state only the label
        // changes, and the enabled state is left as it was.
        if (orderDetailsModel.getData().getStatus().toLowerCase().equalsIgnoreCase("REACHED_PARTNER")) {
            reachedLocation.setText(getResources().getString(R.string.order_picked_up));
            if (orderDetailsModel.getData().getOrder().getStatus().toLowerCase().equalsIgnoreCase("READY") || orderDetailsModel.getData().getOrder().getStatus().toLowerCase().equalsIgnoreCase("PICKED_UP")) {
                reachedLocation.setEnabled(true);
                reachedLocation.setTextColor(getResources().getColor(R.color.button_text_color));
                reachedLocation.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.button_bg_color)));
            } else {
                reachedLocation.setEnabled(false);
                reachedLocation.setTextColor(getResources().getColor(R.color.divider_color));
                reachedLocation.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.disabled_color)));
            }
        } else {
            reachedLocation.setText(getResources().getString(R.string.patner_location));
        }
        // deliveryPartnerLocationLatLng is first set here, before getMapAsync, so onMapReady can
        // rely on it when order data is present.
        checkPermissionAll(new LocationControllerCallback() {
            @Override
            public void getLocationFromFused(String country, String placeName, Location location) {
                if (location != null) {

                    deliveryPartnerLocationLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                    SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                            .findFragmentById(R.id.mapFragment);
                    mapFragment.getMapAsync(DeliveringActivity.this);

                }


            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // Markers and routing run only once order data has loaded; the map setup below runs every
        // time.
        if ((orderDetailsModel != null) && (orderDetailsModel.getData() != null)) {
            if (deliveryPartnerMarker == null) {
                deliveryPartnerMarker = googleMap.addMarker(new MarkerOptions().position(deliveryPartnerLocationLatLng).icon(BitmapDescriptorFactory.fromBitmap(partnerLocationmarkerBitmap)));

            } else {
                deliveryPartnerMarker.setPosition(deliveryPartnerLocationLatLng);
            }
            if (vendorMarker == null) {

                vendorMarker = googleMap.addMarker(new MarkerOptions().position(vendorLocationPlace).icon(BitmapDescriptorFactory.fromBitmap(vendorLocationmarkerBitmap)));

            } else {
                vendorMarker.setPosition(vendorLocationPlace);
            }
            // Uses the same "lat, lng" format as vendorLatLong, for example "12.9, 77.6" as the
            // origin with "12.5, 77.25" as the destination.
            String partnerLatLong = deliveryPartnerLocationLatLng.latitude + ", " + deliveryPartnerLocationLatLng.longitude;

            try {
                // The route result arrives in onDirectionFinderSuccess; start gets an empty
                // handler.
                new DirectionFinder(new DirectionFinderListener() {
                    @Override
                    public void onDirectionFinderStart() {
                    }

                    @Override
                    public void onDirectionFinderSuccess(final List<Route> routes) {

                        // Closes any progress indicator that is still showing from the status
                        // update.
                        dismissProgress();
                        // The old line is removed only when new routes exist, so an empty result
                        // keeps the previous line on the map.
                        if (!routes.isEmpty() && polyline != null) {
                            polyline.remove();
                        }
                        try {
                            // Every route gets a polyline, but the field keeps only the last one,
                            // and only that one is removed next time.
                            for (Route route : routes) {
                                PolylineOptions polylineOptions = GoogleMapHelper.getDefaultPolyLines(route.points, DeliveringActivity.this);

                                polyline = mMap.addPolyline(polylineOptions);


                            }

                        } catch (Exception e) {
                            Toast.makeText(DeliveringActivity.this, getResources().getString(R.string.error_on_finding_directions), Toast.LENGTH_SHORT).show();
                        }
                        // The camera centres on the first route's start. Its duration text is
                        // split on spaces; for example "15 mins" shows "15" and then the
                        // capitalised "mins" followed by to_go_text.
                        if (routes.size() > 0) {
                            mMap.moveCamera(CameraUpdateFactory.newLatLng(routes.get(0).getStartLocation()));
                            // The int argument of animateCamera is the animation length in
                            // milliseconds, here 11.
                            mMap.animateCamera(GoogleMapHelper.buildCameraUpdate(routes.get(0).getStartLocation()), 11, null);
                            String duration = routes.get(0).getDuration().getText();
                            String[] durationArray = duration.split(" ");
                            timeTextView.setText(durationArray[0]);
                            minsTextView.setText(UtilMethods.capitalize(durationArray[1]) + " " + getResources().getString(R.string.to_go_text));
                        } else {
                            mMap.moveCamera(CameraUpdateFactory.newLatLng(deliveryPartnerLocationLatLng));
                            mMap.animateCamera(GoogleMapHelper.buildCameraUpdate(deliveryPartnerLocationLatLng), 11, null);
                            Location location = new Location("");
                            location.setLatitude(deliveryPartnerLocationLatLng.latitude);
                            location.setLongitude(deliveryPartnerLocationLatLng.longitude);
                            String duration = UtilMethods.getTimeTaken(location, vendorLocation);
                            String[] durationArray = duration.split(" ");
                            // An estimate whose first word is "0" leaves the previous time text in
                            // place.
                            if ((durationArray.length > 0) && (!durationArray[0].trim().equalsIgnoreCase("0"))) {
                                timeTextView.setText(durationArray[0]);
                                minsTextView.setText(UtilMethods.capitalize(durationArray[1]) + " " + getResources().getString(R.string.to_go_text));
                            }
                        }
                    }
                }, partnerLatLong, vendorLatLong).execute();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }


        }
        // mMap is assigned only after the route request has started; the route callback draws on
        // it.
        mMap = googleMap;
        // Showing the device's own location needs location permission, which checkPermissionAll
        // handles before every getMapAsync here.
        mMap.setMyLocationEnabled(true);
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {

                // Any tap opens directions from the partner (saddr) to the vendor (daddr); a
                // partner at 12.9,77.6 and a vendor at 12.5,77.25 give
                // saddr=12.9,77.6&daddr=12.5,77.25.
                String uri = "http://maps.google.com/maps?saddr=" +deliveryPartnerLocationLatLng.latitude +","+deliveryPartnerLocationLatLng.longitude+ "&daddr=" + vendorLocation.getLatitude() + "," + vendorLocation.getLongitude();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                // setPackage sends the intent to the Google Maps app and not to any other handler.
                intent.setPackage("com.google.android.apps.maps");
                startActivity(intent);

            }
        });


        // Location updates are subscribed only once the map is ready, because the receiver draws
        // on mMap. LocalBroadcastManager delivers only broadcasts sent within this process; a
        // repeated onMapReady first drops the earlier registration.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(cruzoDeliveryPartnerLocationUpdateReceiver);
        // This action string has to match the one the location service uses when it broadcasts.
        LocalBroadcastManager.getInstance(this).registerReceiver(cruzoDeliveryPartnerLocationUpdateReceiver, new IntentFilter("com.release.fivestardeliveryrider.locationupdateservices.broadcast"));
    }

    /**
     * Each location update becomes the partner's position, removes the partner marker and adds a
     * new one, then refreshes the time estimate against the vendor. The route line is not redrawn
     * here.
     */
    private class CruzoDeliveryPartnerLocationUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // The fix comes from a Location extra; a broadcast without one is ignored.
            Location location = intent.getParcelableExtra("com.release.fivestardeliveryrider.locationupdateservices.location");
            if (location != null) {
                if (deliveryPartnerMarker != null) {
                    // The old marker is removed and a new one is added instead of moving the
                    // existing marker.
                    deliveryPartnerMarker.remove();
                }
                deliveryPartnerLocationLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                MarkerOptions markerOption = new MarkerOptions();
                markerOption.position(deliveryPartnerLocationLatLng);
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(partnerLocationmarkerBitmap));
                deliveryPartnerMarker = mMap.addMarker(markerOption);


                // Uses the same rule as the no-route case: the estimate is shown unless its first
                // word is "0".
                String duration = UtilMethods.getTimeTaken(location, vendorLocation);
                String[] durationArray = duration.split(" ");
                if ((durationArray.length > 0) && (!durationArray[0].trim().equalsIgnoreCase("0"))) {
                    timeTextView.setText(durationArray[0]);
                    minsTextView.setText(UtilMethods.capitalize(durationArray[1]) + " " + getResources().getString(R.string.to_go_text));
                }

            }


        }
    }

}
