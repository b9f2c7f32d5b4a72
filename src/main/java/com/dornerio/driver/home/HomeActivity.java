/*
 * Runs the partner's home screen. Every resume loads the current assignment and online state, then
 * today's totals, and draws them. The loaded order is kept so a tap on the order card opens the
 * right delivery screen. The profile is fetched once in onCreate, passed to the edit screen, and
 * updated from that screen's result. The toolbar button asks the server to change the online
 * state, and LocationUpdatesService is started or stopped to match the state the server last
 * reported. Logout asks the server to sign out all devices, and clears local data only if that
 * answer is accepted.
 */
package com.dornerio.driver.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornerio.driver.R;
import com.dornerio.driver.api_controller.ApiMethodClasses;
import com.dornerio.driver.api_controller.Controller;
import com.dornerio.driver.api_output_models.GenericAPIResponseModel;
import com.dornerio.driver.custom_helper_classes.EcomProductRiderBaseActivity;
import com.dornerio.driver.delivering.CustomerDeliveringActivity;
import com.dornerio.driver.delivering.DeliveringActivity;
import com.dornerio.driver.earning.EarningsActivity;
import com.dornerio.driver.edit_profile.AddressBookModel;
import com.dornerio.driver.edit_profile.EditProfileActivity;
import com.dornerio.driver.edit_profile.ProfileOutputModel;
import com.dornerio.driver.order.OrderDataModel;
import com.dornerio.driver.order.OrdersListActivity;
import com.dornerio.driver.services.LocationUpdatesService;
import com.dornerio.driver.signin.SignInActivity;

/**
 * The signed-in partner's hub: today's figures, the current assignment, the online/offline button
 * and logout in the toolbar, and the way to earnings, orders and the profile address.
 */
public class HomeActivity extends EcomProductRiderBaseActivity {

    /**
     * Lets onActivityResult recognise the edit screen's answer; results with any other request
     * code are ignored there.
     */
    private static final int EDIT_PROFILE_REQUEST = 4020;

    private TextView todayOrdersTextView, todayEarningsTextView, noOrderTextView, orderNumberTextView,
            sellerNameTextView, orderStatusTextView;
    private LinearLayout orderLayout;
    /**
     * Set by showOrder and read by the order card's click handler; the card is visible only while
     * this is non-null.
     */
    private OrderDataModel orderDataModel;
    /**
     * Stays null until getProfile succeeds or an edit result arrives, so tapping the profile
     * button before then passes null as the extra.
     */
    private ProfileOutputModel profileOutputModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The online/offline button stays hidden until the dashboard tells the current state.
        setToolbar(HomeActivity.this, false, getResources().getString(R.string.home), "", this::logout, this::changeStatus);
        todayOrdersTextView = findViewById(R.id.todayOrdersTextView);
        todayEarningsTextView = findViewById(R.id.todayEarningsTextView);
        noOrderTextView = findViewById(R.id.noOrderTextView);
        orderLayout = findViewById(R.id.orderLayout);
        orderNumberTextView = findViewById(R.id.orderNumberTextView);
        sellerNameTextView = findViewById(R.id.sellerNameTextView);
        orderStatusTextView = findViewById(R.id.orderStatusTextView);
        TextView partnerNameTextView = findViewById(R.id.partnerNameTextView);
        // loginOutputModel must already hold a profile here, since its names are read with no null
        // check.
        partnerNameTextView.setText(loginOutputModel.getProfile().getFirstName() + " " + loginOutputModel.getProfile().getLastName());

        orderLayout.setOnClickListener(v -> {
            // Once picked up, the assignment goes on with the customer's leg.
            Intent intent = new Intent(HomeActivity.this, "PICKED_UP".equalsIgnoreCase(orderDataModel.getStatus())
                    ? CustomerDeliveringActivity.class : DeliveringActivity.class);
            // The delivery screens receive only the order's _id, not the whole model.
            intent.putExtra("DATA_INTENT", orderDataModel.getOrder().get_id());
            startActivity(intent);
        });
        findViewById(R.id.earningsButton).setOnClickListener(v -> startActivity(new Intent(HomeActivity.this, EarningsActivity.class)));
        findViewById(R.id.ordersButton).setOnClickListener(v -> startActivity(new Intent(HomeActivity.this, OrdersListActivity.class)));
        findViewById(R.id.profileButton).setOnClickListener(v -> {
            Intent intent = new Intent(HomeActivity.this, EditProfileActivity.class);
            intent.putExtra("PROFILE_INTENT", profileOutputModel);
            // Started for a result so that the saved address comes back through onActivityResult.
            startActivityForResult(intent, EDIT_PROFILE_REQUEST);
        });

        // The profile is only handed to the edit screen, so a failed load just leaves it empty.
        Controller.getProfile(loginOutputModel, HomeActivity.this, (apiResultModel, isSuccess) -> {
            // The instanceof check also skips a body of any other type, which leaves the field
            // unchanged.
            if (isSuccess && apiResultModel.getAPIOutputModel() instanceof ProfileOutputModel) {
                profileOutputModel = (ProfileOutputModel) apiResultModel.getAPIOutputModel();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded whenever the partner comes back, since a delivery may have moved on meanwhile.
        loadDashboard();
    }

    /**
     * The current assignment and online state first, then today's figures.
     */
    private void loadDashboard() {
        // The spinner covers only the status call; loadEarnings runs without one.
        showProgress();
        Controller.getDashboardOrder(loginOutputModel, HomeActivity.this, (apiResultModel, isSuccess) -> {
            dismissProgress();
            if (isSuccess) {
                // An answer that arrives but carries the failure code shows the error mode, and
                // earnings are still requested afterwards.
                if (apiResultModel.getStatusCode().equalsIgnoreCase(ApiMethodClasses.API_FAILED_ERROR_CODE)) {
                    showErrorMode();
                } else if (apiResultModel.getAPIOutputModel() != null) {
                    // Data must be present whenever the body is, because isStatus() is called on
                    // it directly.
                    DashboardStatusModel dashboardStatusModel = ((DashboardOrderModel) apiResultModel.getAPIOutputModel()).getData();
                    showStatus(dashboardStatusModel.isStatus());
                    showOrder(dashboardStatusModel.getOrder());
                }
                // Earnings are requested after any answer that arrives, even one with an error
                // code or a null body.
                loadEarnings();
            } else {
                // Without an answer, earnings are not requested and the old figures stay.
                showNoInternet();
            }
        });
    }

    private void loadEarnings() {
        Controller.getDashboardEarning(loginOutputModel, HomeActivity.this, (apiResultModel, isSuccess) -> {
            if (isSuccess && apiResultModel.getAPIOutputModel() != null) {
                DashboardEarningsModel dashboardEarningsModel = ((DashboardOrdersEarningsOutputModel) apiResultModel.getAPIOutputModel()).getData();
                // orders_today is a format string filled with the order count.
                todayOrdersTextView.setText(getResources().getString(R.string.orders_today, dashboardEarningsModel.getTotalOrders()));
                // Shows the currency text, a space and two decimals, so 152.5 becomes "152.50"
                // after the space. String.format without a locale uses the device default, so the
                // decimal mark can differ.
                todayEarningsTextView.setText(getResources().getString(R.string.earnings_today,
                        getCurrencyStr() + " " + String.format("%.2f", dashboardEarningsModel.getTotalEarnings())));
            } else if (isSuccess && apiResultModel.getStatusCode().equalsIgnoreCase(ApiMethodClasses.API_FAILED_ERROR_CODE)) {
                showErrorMode();
            }
        });
    }

    private void showOrder(OrderDataModel order) {
        // Saved even when null, so the card's click handler always acts on the order that is on
        // screen.
        orderDataModel = order;
        noOrderTextView.setVisibility(order == null ? View.VISIBLE : View.GONE);
        orderLayout.setVisibility(order == null ? View.GONE : View.VISIBLE);
        if (order != null) {
            // The order label is directly followed by shortOrderID, with no space added here.
            orderNumberTextView.setText(getResources().getString(R.string.order) + order.getOrder().getShortOrderID());
            sellerNameTextView.setText(order.getSellerDetails().getSellerName());
            orderStatusTextView.setText(order.getStatus());
        }
    }

    /**
     * The button shows the current state, and the location service runs only while online.
     */
    private void showStatus(boolean isOnline) {
        // The whole toolbar is set again with the new label, passing the same logout and
        // changeStatus callbacks.
        setToolbar(HomeActivity.this, false, getResources().getString(R.string.home),
                getResources().getString(isOnline ? R.string.online : R.string.offline), this::logout, this::changeStatus);
        if (isOnline) {
            // This runs on every online dashboard load. Android passes each repeat start to the
            // running service and does not create a second instance.
            startService(new Intent(HomeActivity.this, LocationUpdatesService.class));
        } else {
            stopService(new Intent(HomeActivity.this, LocationUpdatesService.class));
        }
    }

    /**
     * status is the state the button showed, so a tap asks for the other one.
     */
    private void changeStatus(String status) {
        // status is the label on the button. If it shows the online label, isOnline is false and
        // the tap asks to go offline; any other label asks to go online.
        boolean isOnline = !status.equals(getResources().getString(R.string.online));
        showProgress();
        Controller.partnerStatusUpdate(isOnline, loginOutputModel, HomeActivity.this, (apiResultModel, isSuccess) -> {
            dismissProgress();
            // When no answer arrives, nothing changes; an empty or unsuccessful body shows the
            // error mode and the button keeps its old label.
            if (!isSuccess) {
                showNoInternet();
            } else if (apiResultModel.getAPIOutputModel() != null
                    && ((GenericAPIResponseModel) apiResultModel.getAPIOutputModel()).isSuccess()) {
                // Only a body marked successful updates the label and starts or stops the location
                // service.
                showStatus(isOnline);
            } else {
                showErrorMode();
            }
        });
    }

    private void logout() {
        showProgress();
        // The logout request is keyed by the partner ID from the login data.
        Controller.logOutFromAllDevice(loginOutputModel.getData().getDeliveryPartnerID(), HomeActivity.this, (apiResultModel, isSuccess) -> {
            if (isAnswerAccepted(apiResultModel, isSuccess)) {
                // These steps run only after the server accepts the logout: the location service
                // stops before the session is cleared and sign-in opens.
                stopService(new Intent(HomeActivity.this, LocationUpdatesService.class));
                getLocalSession().clear();
                Intent intent = new Intent(HomeActivity.this, SignInActivity.class);
                // NEW_TASK with CLEAR_TASK removes every activity of the task, so Back cannot
                // return to the signed-in screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The edit screen returns the address it saved, which is kept for the next edit.
        if (requestCode == EDIT_PROFILE_REQUEST && resultCode == RESULT_OK) {
            // Created here when getProfile never succeeded, so the saved address is still kept.
            if (profileOutputModel == null) {
                profileOutputModel = new ProfileOutputModel();
            }
            // data is read without a null check, so RESULT_OK must come with an Intent that
            // carries RETURN_INTENT.
            profileOutputModel.setAddress((AddressBookModel) data.getSerializableExtra("RETURN_INTENT"));
        }
    }
}
