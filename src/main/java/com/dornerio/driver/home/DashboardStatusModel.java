package com.dornerio.driver.home;

import com.dornerio.driver.order.OrderDataModel;

/**
 * Whether the partner is online, and the order in hand (null when there is none).
 */
public class DashboardStatusModel {
    private boolean status;
    private OrderDataModel order;

    public boolean isStatus() {
        return status;
    }

    public OrderDataModel getOrder() {
        return order;
    }
}
