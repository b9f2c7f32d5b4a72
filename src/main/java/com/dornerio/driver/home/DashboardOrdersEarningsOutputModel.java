package com.dornerio.driver.home;

/**
 * Whole dashboard earnings response; "Data" holds today's totals.
 */
public class DashboardOrdersEarningsOutputModel {
    private DashboardEarningsModel Data;

    public DashboardEarningsModel getData() {
        return Data;
    }
}
