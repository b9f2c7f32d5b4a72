package com.dornerio.driver.earning;

import java.util.ArrayList;

/**
 * Whole getEarnings response: one page of days plus the paging totals.
 */
public class EarningsOutputModel {
    private ArrayList<EarningResponseModel> earnings;
    private int totalPages;
    private int totalCount;

    public ArrayList<EarningResponseModel> getEarnings() {
        return earnings;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
