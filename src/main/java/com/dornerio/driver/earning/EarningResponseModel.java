package com.dornerio.driver.earning;

import java.util.ArrayList;

/**
 * Earnings of one day. _id is the day as "yyyy/MM/dd"; tips lists each tip amount.
 */
public class EarningResponseModel {
    private String _id;
    private int totalOrders;
    private double totalEarnings;
    private ArrayList<Double> tips;
    private ArrayList<EarningOrderModel> orders;

    public String get_id() {
        return _id;
    }

    public int getTotalOrders() {
        return totalOrders;
    }

    public double getTotalEarnings() {
        return totalEarnings;
    }

    public ArrayList<Double> getTips() {
        return tips;
    }

    public ArrayList<EarningOrderModel> getOrders() {
        return orders;
    }
}
