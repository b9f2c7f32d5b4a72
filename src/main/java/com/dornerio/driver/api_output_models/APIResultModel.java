package com.dornerio.driver.api_output_models;

import com.dornerio.driver.api_controller.ApiMethodClasses;

/**
 * What Controller hands to its callback: a status code, the parsed output model (or null) and a
 * message. The no-argument form starts as a success, since success paths may not set a status.
 */
public class APIResultModel {
    private String statusCode = ApiMethodClasses.API_SUCCESS_STATUS_CODE;
    private Object APIOutputModel;
    private String message;

    public APIResultModel() {
    }

    public APIResultModel(String statusCode, Object outputModel, String message) {
        this.statusCode = statusCode;
        this.APIOutputModel = outputModel;
        this.message = message;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public Object getAPIOutputModel() {
        return APIOutputModel;
    }

    public void setAPIOutputModel(Object outputModel) {
        this.APIOutputModel = outputModel;
    }

    public String getMessage() {
        return message;
    }
}
