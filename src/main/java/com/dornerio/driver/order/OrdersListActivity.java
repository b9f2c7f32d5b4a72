package com.dornerio.driver.order;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornerio.driver.R;
import com.dornerio.driver.adapter.OrderListAdapter;
import com.dornerio.driver.api_controller.Controller;
import com.dornerio.driver.custom_helper_classes.EcomProductRiderBaseActivity;
import com.dornerio.driver.earning.EarningResponseModel;

import java.util.ArrayList;

/**
 * The partner's past orders by day, a page at a time; a tapped order opens OrdersEarningDetailsActivity.
 */
public class OrdersListActivity extends EcomProductRiderBaseActivity {
    private OrderListAdapter orderListAdapter;
    private int totalPages = 0;
    private int currentPage = 1;
    private final ArrayList<EarningResponseModel> orderArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders_list);
        setToolbar(this, true, getResources().getString(R.string.orders_string), "", () -> {
        }, status -> {
        });

        RecyclerView orderListRecyclerView = findViewById(R.id.orderListRecyclerView);
        orderListRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        orderListAdapter = new OrderListAdapter(this, getCurrencyStr(), orderArrayList, R.layout.order_header_layout_row, 1, null);
        orderListRecyclerView.setAdapter(orderListAdapter);
        orderListRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Once the list comes to rest, the next page loads while pages remain
                if (newState == RecyclerView.SCROLL_STATE_IDLE && currentPage < totalPages) {
                    currentPage++;
                    loadOrders();
                }
            }
        });
        loadOrders();
    }

    /**
     * Requests page currentPage and appends its days; the spinner shows only while nothing is listed.
     * A page that fails is asked for again on the next rest.
     */
    public void loadOrders() {
        if (orderArrayList.isEmpty())
            showProgress();
        Controller.getAllOrders(loginOutputModel, currentPage, 10, this, (apiResultModel, status) -> {
            if (isAnswerAccepted(apiResultModel, status) && apiResultModel.getAPIOutputModel() != null) {
                OrderListOutputModel orderListOutputModel = (OrderListOutputModel) apiResultModel.getAPIOutputModel();
                orderArrayList.addAll(orderListOutputModel.getData());
                totalPages = orderListOutputModel.getTotalPages();
                orderListAdapter.setTotalResultCount(orderListOutputModel.getTotalCount());
                orderListAdapter.notifyDataSetChanged();
            } else {
                currentPage--;
            }
        });
    }
}
