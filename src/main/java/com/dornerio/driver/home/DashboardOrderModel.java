package com.dornerio.driver.home;

/**
 * Whole status check response; "Data" holds the online flag and the current order.
 */
public class DashboardOrderModel {
    private DashboardStatusModel Data;

    public DashboardStatusModel getData() {
        return Data;
    }
}
