package com.dornerio.driver.order;

/**
 * Body of the customer feedback call; Gson writes these fields as the request keys.
 */
public class RateCUstomerInputModel {
    private String orderID;
    private float rating;
    private String review;

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public void setReview(String review) {
        this.review = review;
    }
}
