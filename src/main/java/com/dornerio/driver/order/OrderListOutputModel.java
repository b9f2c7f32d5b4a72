package com.dornerio.driver.order;

import com.dornerio.driver.earning.EarningResponseModel;

import java.util.ArrayList;

/**
 * Whole getAllOrders response: one page of days with their orders under "Data", plus the paging
 * totals.
 */
public class OrderListOutputModel {
    private ArrayList<EarningResponseModel> Data;
    private int totalPages;
    private int totalCount;

    public ArrayList<EarningResponseModel> getData() {
        return Data;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
