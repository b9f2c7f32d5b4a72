/*
 * onCreate wires the views and loads the order. Its answer fills orderDataModel and builds the
 * list. The delivered button first gets a location from the base class, then reports DELIVERED.
 * Success swaps the delivery controls for the rating form, and sending the rating clears the task
 * and opens home. orderDataModel is shared by every step and stays null until the details have
 * loaded.
 */
package com.dornerio.driver.delivering;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornerio.driver.R;
import com.dornerio.driver.adapter.EcomProductRiderAdapter;
import com.dornerio.driver.api_controller.ApiMethodClasses;
import com.dornerio.driver.api_controller.Controller;
import com.dornerio.driver.custom_helper_classes.EcomProductRiderBaseActivity;
import com.dornerio.driver.home.HomeActivity;
import com.dornerio.driver.order.OrderDataModel;
import com.dornerio.driver.order.OrderDetailsModel;
import com.dornerio.driver.order.RateCUstomerInputModel;

import java.util.ArrayList;

/**
 * The customer leg: the picked-up order (DATA_INTENT is its ID) with its products, then delivery
 * and the partner's rating of the customer, after which the app returns home.
 */
public class CustomerDeliveringActivity extends EcomProductRiderBaseActivity {

    /**
     * Taken from the intent and reused for the details request, the status update and the rating,
     * so all three refer to one order.
     */
    private String orderId;
    /**
     * Stays null until getOrderDetails succeeds. setUpUi, isCod and the delivered button rely on
     * it being set.
     */
    private OrderDataModel orderDataModel;
    private RecyclerView orderRecyclerView;
    private CheckBox cashCollectedCheckBox;
    private Button deliveredButton;
    private View ratingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_delivering);
        // With isBack the logout button is hidden, and the empty status hides the online button,
        // so both callbacks are no-ops.
        setToolbar(this, true, getResources().getString(R.string.delivering), "", () -> {
        }, status -> {
        });
        orderId = getIntent().getStringExtra("DATA_INTENT");
        orderRecyclerView = findViewById(R.id.orderRecyclerView);
        orderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        cashCollectedCheckBox = findViewById(R.id.cashCollectedCheckBox);
        deliveredButton = findViewById(R.id.deliveredButton);
        ratingLayout = findViewById(R.id.ratingLayout);

        deliveredButton.setOnClickListener(v -> {
            // a tap before the order has loaded has nothing to report
            if (orderDataModel != null) {
                // checkPermissionAll may first ask for the permission or the settings screen. If
                // the permission is refused, location arrives as null and delivered() sends no
                // position. Country and place are ignored.
                checkPermissionAll((country, placeName, location) -> delivered(location));
            }
        });
        findViewById(R.id.submitRatingButton).setOnClickListener(v -> rateCustomer());
        getOrderDetails();
    }

    private void getOrderDetails() {
        showProgress();
        Controller.getOrdersDetails(loginOutputModel, orderId, this, (apiResultModel, status) -> {
            // isAnswerAccepted dismisses the progress and shows any error. An accepted answer with
            // no model leaves the list empty.
            if (isAnswerAccepted(apiResultModel, status) && apiResultModel.getAPIOutputModel() != null) {
                orderDataModel = ((OrderDetailsModel) apiResultModel.getAPIOutputModel()).getData();
                setUpUi();
            }
        });
    }

    private void setUpUi() {
        ArrayList<Object> summary = new ArrayList<>();
        // The single order row goes first as the summary, with its products after it.
        summary.add(orderDataModel);
        // The adapter binds by the holder's view type, so the two keep their own types (5 and 4).
        orderRecyclerView.setAdapter(new ConcatAdapter(new ConcatAdapter.Config.Builder().setIsolateViewTypes(false).build(),
                new EcomProductRiderAdapter(this, getCurrencyStr(), summary, R.layout.complete_order_item, 5, null),
                new EcomProductRiderAdapter(this, getCurrencyStr(), new ArrayList<>(orderDataModel.getOrder().getProduct()), R.layout.order_product_item, 4, null)));
        // The cash checkbox is offered only for cash on delivery.
        cashCollectedCheckBox.setVisibility(isCod() ? View.VISIBLE : View.GONE);
    }

    private boolean isCod() {
        // A null payment type gives false, since equalsIgnoreCase(null) returns false.
        return "COD".equalsIgnoreCase(orderDataModel.getOrder().getPaymentType());
    }

    /**
     * Reports DELIVERED with the position of the fix, if any; on success the rating is offered.
     */
    private void delivered(Location location) {
        showProgress();
        // The checkbox state is sent even when the box is hidden, in which case it stays
        // unchecked. Latitude and longitude go as null when there is no fix.
        Controller.updateOrderStatus(cashCollectedCheckBox.isChecked(), isCod(), "DELIVERED", "", orderId,
                location == null ? null : location.getLatitude(), location == null ? null : location.getLongitude(),
                loginOutputModel, this, (apiResultModel, status) -> {
                    if (isAnswerAccepted(apiResultModel, status)) {
                        // Hiding the delivery controls keeps DELIVERED from being sent twice, and
                        // the rating form takes their place.
                        cashCollectedCheckBox.setVisibility(View.GONE);
                        deliveredButton.setVisibility(View.GONE);
                        ratingLayout.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void rateCustomer() {
        RateCUstomerInputModel rateCUstomerInputModel = new RateCUstomerInputModel();
        rateCUstomerInputModel.setOrderID(orderId);
        rateCUstomerInputModel.setRating(((RatingBar) findViewById(R.id.ratingBar)).getRating());
        // The review is trimmed, so a review of only spaces is sent as empty.
        rateCUstomerInputModel.setReview(((EditText) findViewById(R.id.reviewEditText)).getText().toString().trim());
        showProgress();
        Controller.rateCustomer(rateCUstomerInputModel, loginOutputModel, this, (apiResultModel, status) -> {
            // Unlike isAnswerAccepted, this does not single out a "false" refusal. That case falls
            // to the last branch, and the app still goes home.
            dismissProgress();
            if (!status) {
                showNoInternet();
            } else if (apiResultModel.getStatusCode().equalsIgnoreCase(ApiMethodClasses.API_FAILED_ERROR_CODE)) {
                showErrorMode();
            } else {
                Intent intent = new Intent(this, HomeActivity.class);
                // Clearing the task removes this screen and the ones before it, so Back cannot
                // return to the finished order.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }
}
