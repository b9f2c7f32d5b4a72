/*
 * Holds the single boolean success flag read from a backend response.
 */
package com.dornerio.driver.api_output_models;

public class GenericAPIResponseModel {
    private boolean Success;

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }
}
