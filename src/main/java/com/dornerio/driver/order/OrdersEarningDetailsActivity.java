/*
 * Shows one past order. The order _id is read from the DATA_INTENT extra and the order's details
 * are requested from the server. When the answer is accepted, setUpUi fills in the order number,
 * store, customer, earning and product list. The views are bound before the request so the
 * callback has targets to fill.
 */
package com.dornerio.driver.order;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornerio.driver.R;
import com.dornerio.driver.adapter.EcomProductRiderAdapter;
import com.dornerio.driver.api_controller.Controller;
import com.dornerio.driver.custom_helper_classes.EcomProductRiderBaseActivity;
import com.dornerio.driver.utils.UtilMethods;

import java.util.ArrayList;

/**
 * One past order: its number, store, customer, what the partner earned, and its products.
 * DATA_INTENT is the order's _id.
 */
public class OrdersEarningDetailsActivity extends EcomProductRiderBaseActivity {
    private TextView orderNumber, storeName, customerName, earningTextView;
    private RecyclerView productRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders_earning_details);
        // The logout and status callbacks are empty, so those toolbar actions do nothing on this
        // screen.
        setToolbar(this, true, getResources().getString(R.string.order_details), "", () -> {
        }, status -> {
        });

        orderNumber = findViewById(R.id.orderNumber);
        storeName = findViewById(R.id.storeName);
        customerName = findViewById(R.id.customerName);
        earningTextView = findViewById(R.id.earningTextView);
        productRecyclerView = findViewById(R.id.productRecyclerView);
        productRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        // If the answer is refused or has no body, setUpUi never runs and the views keep their
        // layout content.
        showProgress();
        Controller.getOrdersDetails(loginOutputModel, getIntent().getStringExtra("DATA_INTENT"), this, (apiResultModel, status) -> {
            if (isAnswerAccepted(apiResultModel, status) && apiResultModel.getAPIOutputModel() != null) {
                setUpUi(((OrderDetailsModel) apiResultModel.getAPIOutputModel()).getData());
            }
        });
    }

    private void setUpUi(OrderDataModel orderDataModel) {
        OrderModel order = orderDataModel.getOrder();
        orderNumber.setText(getResources().getString(R.string.order) + order.getShortOrderID());
        storeName.setText(UtilMethods.capitalize(orderDataModel.getSellerDetails().getSellerName()));
        // First and last name are joined with a space and then capitalized together as one string.
        customerName.setText(UtilMethods.capitalize(order.getUserID().getFirstName() + " " + order.getUserID().getLastName()));
        // Shows the currency text, a space and two decimals, so an earning of 45 shows as "45.00"
        // after the space.
        earningTextView.setText(getCurrencyStr() + " " + String.format("%.2f", orderDataModel.getEarning()));
        // The product list is copied into a new ArrayList before it goes to the adapter, so the
        // adapter never holds the order's own list.
        productRecyclerView.setAdapter(new EcomProductRiderAdapter(this, getCurrencyStr(), new ArrayList<>(order.getProduct()),
                R.layout.order_product_item, 4, null));
    }
}
