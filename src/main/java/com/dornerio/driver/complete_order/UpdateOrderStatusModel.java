package com.dornerio.driver.complete_order;

import com.dornerio.driver.api_output_models.GenericAPIResponseModel;
import com.dornerio.driver.order.OrderDataModel;

/**
 * Whole updateOrderStatus response: "Success" and the updated order under "Data".
 */
public class UpdateOrderStatusModel extends GenericAPIResponseModel {
    private OrderDataModel Data;

    public OrderDataModel getData() {
        return Data;
    }
}
