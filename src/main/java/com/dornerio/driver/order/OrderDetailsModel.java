package com.dornerio.driver.order;

import com.dornerio.driver.api_output_models.GenericAPIResponseModel;

/**
 * Whole getOrderDetails response: "Success" and the order under "Data".
 */
public class OrderDetailsModel extends GenericAPIResponseModel {
    private OrderDataModel Data;

    public OrderDataModel getData() {
        return Data;
    }
}
