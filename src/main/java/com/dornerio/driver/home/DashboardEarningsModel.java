package com.dornerio.driver.home;

/**
 * The partner's delivered orders and earnings for today.
 */
public class DashboardEarningsModel {
    private int totalOrders;
    private double totalEarnings;

    public int getTotalOrders() {
        return totalOrders;
    }

    public double getTotalEarnings() {
        return totalEarnings;
    }
}
