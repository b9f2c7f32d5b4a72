/*
 * Wraps each backend endpoint the driver app uses in a static method, and every method follows the
 * same path: check connectivity, build headers and a JSON body, enqueue a GET or POST through
 * OkHttpHelper, then turn the raw response into an APIResultModel for the caller's
 * ApiControllerCallback. No state is shared between methods. Each call creates its own result
 * object, and the anonymous completion callback captures it and fills it in when the response
 * arrives. The login calls produce a LoginOutputModel whose token and delivery partner ID most
 * later calls read, so a successful login must come before those calls. Offline calls answer at
 * once with a false flag, and every reported network or parsing outcome answers with true.
 */
package com.dornerio.driver.api_controller;

import android.content.Context;
import android.util.Log;

import com.dornerio.driver.R;
import com.dornerio.driver.api_output_models.APIResultModel;
import com.dornerio.driver.api_output_models.GenericAPIResponseModel;
import com.dornerio.driver.complete_order.UpdateOrderStatusModel;
import com.dornerio.driver.earning.EarningsOutputModel;
import com.dornerio.driver.edit_profile.AddressBookModel;
import com.dornerio.driver.edit_profile.ProfileOutputModel;
import com.dornerio.driver.home.DashboardOrderModel;
import com.dornerio.driver.home.DashboardOrdersEarningsOutputModel;
import com.dornerio.driver.network.ConnectivityAndInternetAccessCheck;
import com.dornerio.driver.order.OrderDataModel;
import com.dornerio.driver.order.OrderDetailsModel;
import com.dornerio.driver.order.OrderListOutputModel;
import com.dornerio.driver.order.RateCUstomerInputModel;
import com.dornerio.driver.otp.LoginOutputModel;
import com.dornerio.driver.splash.GetPlatformConfigOutputModel;
import com.dornerio.driver.support.ResponseHistoryOutputModel;
import com.dornerio.driver.support.SupportOutputModel;
import com.google.gson.Gson;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder of static endpoint methods; callers never instantiate it and receive results
 * only through the ApiControllerCallback passed to each method.
 */
public class Controller {
    /**
     * Requests platform configuration with only the app-name header and no access token, so it can
     * run before any login. A Success of true is deserialised into GetPlatformConfigOutputModel;
     * any other outcome is reported with a message model.
     */
    public static void getPlatformConfig(LoginOutputModel loginData, Context context, ApiControllerCallback apiControllerCallback) {
        // Created before the connectivity check so the completion callback can capture it. Only
        // the success branch delivers this instance; the failure branches build fresh
        // APIResultModel objects instead.
        APIResultModel apiResultModel = new APIResultModel();
        // The connectivity check runs synchronously on the calling thread, so an offline device
        // gets its callback before this method returns and no request is queued.
        if (!ConnectivityAndInternetAccessCheck.isConnected(context)) {
            // The false second argument is what marks the offline case; every path after a request
            // was attempted passes true, so callers can tell "no network" apart from "server or
            // parse error".
            apiControllerCallback.getDataFromApi(new APIResultModel("false", null, context.getResources().getString(R.string.check_internet_message)), false);
        } else {
            LinkedHashMap<String, String> headers = new LinkedHashMap<>();
            // Every endpoint in this class sends this same app-name header; unauthenticated calls
            // such as this one send nothing else.
            headers.put("x-app-name", "qikdelivery");
            // A GET with a null body; the endpoint path comes from ApiMethodClasses and the
            // response is handled asynchronously in onComplete.
            OkHttpHelper.enqueueGET(null, headers, ApiMethodClasses.getPlatformConfig(), new OkHttpHelper.EnqueueCallback() {
                @Override
                public void onComplete(String response, int responseCode) {
                    // Logs the raw response body at verbose level before it is parsed, which helps
                    // when the config payload fails to deserialise.
                    Log.v("getPlatformConfig", "getPlatformConfig" + response);
                    // The HTTP code is stored as a string on the shared result, but only the
                    // success branch passes that object on, so failure results carry no status
                    // code.
                    apiResultModel.setStatusCode(String.valueOf(responseCode));
                    // A null body is treated as a failed request, whatever the HTTP code, and is
                    // reported with API_FAILED_ERROR_CODE and the generic exception message.
                    if (response == null) {
                        apiControllerCallback.getDataFromApi(new APIResultModel(ApiMethodClasses.API_FAILED_ERROR_CODE, null, context.getResources().getString(R.string.exception_api_message)), true);
                    } else {
                        try {
                            // Parsing into a JSONObject first means a body that is not a JSON
                            // object throws JSONException and falls to the catch below instead of
                            // reaching Gson.
                            JSONObject responseObject = new JSONObject(response);
                            // getString throws when the Success key is absent, which also lands in
                            // the catch. The comparison ignores case, so "true" and "TRUE" both
                            // take the success branch.
                            if (responseObject.getString("Success").equalsIgnoreCase("true")) {
                                Gson g = new Gson();
                                // Gson re-reads the serialised object, so the model is filled from
                                // the whole envelope, not just a Data field; fields the model
                                // lacks are skipped.
                                GetPlatformConfigOutputModel outputModel = g.fromJson(responseObject.toString(), GetPlatformConfigOutputModel.class);
                                apiResultModel.setAPIOutputModel(outputModel);
                                apiControllerCallback.getDataFromApi(apiResultModel, true);
                            } else {
                                // On a non-true Success the Success value is passed as both the
                                // first and the third constructor argument, and the output model
                                // stays null.
                                APIResultModel model = new APIResultModel(responseObject.getString("Success"), null, responseObject.getString("Success"));
                                apiControllerCallback.getDataFromApi(model, true);
                            }
                        } catch (JSONException e) {
                            // Covers both a malformed body and a missing Success key. The caller
                            // sees the same generic failure as for a null response.
                            e.printStackTrace();
                            APIResultModel model = new APIResultModel(ApiMethodClasses.API_FAILED_ERROR_CODE, null, context.getResources().getString(R.string.exception_api_message));
                            apiControllerCallback.getDataFromApi(model, true);
                        }
                    }
                }
            });
        }
    }

    // logout from all devices
    public static void logOutFromAllDevice(String deliveryPartnerId, Context context, ApiControllerCallback apiControllerCallback) {
        // Holds the status code, although no branch below delivers this instance; each result is
        // built from the response fields instead.
        APIResultModel apiResultModel = new APIResultModel();
        if (!ConnectivityAndInternetAccessCheck.isConnected(context)) {
            apiControllerCallback.getDataFromApi(new APIResultModel("false", null, context.getResources().getString(R.string.check_internet_message)), false);
        } else {
            LinkedHashMap<String, String> headers = new LinkedHashMap<>();
            // The logout call sends no access token; the server identifies the partner only by the
            // ID appended to the path.
            headers.put("x-app-name", "qikdelivery");
            // A POST with an empty string body; the partner ID is concatenated straight onto the
            // base path, so that path must already end where an ID can follow.
            OkHttpHelper.enqueuePOST("", headers, ApiMethodClasses.logoutOfAllDevices() + deliveryPartnerId, (response, responseCode) -> {
                apiResultModel.setStatusCode(String.valueOf(responseCode));
                // Same transport failure handling as the other endpoints: a null body means
                // API_FAILED_ERROR_CODE and the resource message.
                if (response == null) {
                    apiControllerCallback.getDataFromApi(new APIResultModel(ApiMethodClasses.API_FAILED_ERROR_CODE, null, context.getResources().getString(R.string.exception_api_message)), true);
                } else {
                    try {
                        JSONObject responseObject = new JSONObject(response);
                        // Success is not checked here. Whatever the server says in Success and
                        // Data is passed through, so the caller decides from the first argument
                        // whether logout took effect.
                        APIResultModel model = new APIResultModel(responseObject.getString("Success"), null, responseObject.getString("Data"));
                        apiControllerCallback.getDataFromApi(model, true);
                    } catch (JSONException e) {
                        // A body without Success or Data, or one that is not a JSON object, gives
                        // the generic failure result.
                        e.printStackTrace();
                        APIResultModel model = new APIResultModel(ApiMethodClasses.API_FAILED_ERROR_CODE, null, context.getResources().getString(R.string.exception_api_message));
                        apiControllerCallback.getDataFromApi(model, true);
                    }
                }
            });
        }
    }

    /**
     * Pages through the partner's earnings. The offset argument is sent as the page number, not as
     * an item offset, so a caller passing 2 with itemPerPage 10 asks the server for page 2.
     */
    public static void loadEarnings(LoginOutputModel loginData, int offset, int itemPerPage, Context context, ApiControllerCallback apiControllerCallback) {
        // Receives the status code and, on success, the EarningsOutputModel.
        APIResultModel apiResultModel = new APIResultModel();
        if (!ConnectivityAndInternetAccessCheck.isConnected(context)) {
            apiControllerCallback.getDataFromApi(new APIResultModel("false", null, context.getResources().getString(R.string.check_internet_message)), false);
        } else {
            LinkedHashMap<String, String> headers = new LinkedHashMap<>();
            // The token read from loginData authenticates the request; loginData must therefore
            // come from a completed login, or the token and partner ID reads fail.
            headers.put("x-access-token", loginData.getToken());
            headers.put("x-app-name", "qikdelivery");
            // The body holds only the two paging fields, for example {"itemPerPage":10,"page":1}.
            JSONObject dataToSend = new JSONObject();
            try {
                dataToSend.put("itemPerPage", itemPerPage);
                dataToSend.put("page", offset);
            } catch (Exception e) {
                APIResultModel model = new APIResultModel(ApiMethodClasses.API_FAILED_ERROR_CODE, null, context.getResources().getString(R.string.exception_api_message));
                apiControllerCallback.getDataFromApi(model, true);
                return;
            }
            // The delivery partner ID comes from the login data and is appended to the earnings
            // path, while paging travels in the POST body.
            OkHttpHelper.enqueuePOST(dataToSend, headers, ApiMethodClasses.loadEarnings() + loginData.getData().getDeliveryPartnerID(), new OkHttpHelper.EnqueueCallback() {
                @Override
                public void onComplete(String response, int responseCode) {
                    apiResultModel.setStatusCode(String.valueOf(responseCode));
                    if (response == null) {
                        apiControllerCallback.getDataFromApi(new APIResultModel(ApiMethodClasses.API_FAILED_ERROR_CODE, null, context.getResources().getString(R.string.exception_api_message)), true);
                    } else {
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            // Only a case-insensitive "true" leads to deserialising the earnings
                            // list; anything else is reported as a message model with no output
                            // model.
                            if (responseObject.getString("Success").equalsIgnoreCase("true")) {
                                Gson g = new Gson();
                                // The whole response object is mapped onto EarningsOutputModel, so
                                // renaming a JSON field on the server quietly leaves the matching
                                // model field unset.
                                EarningsOutputModel outputModel = g.fromJson(responseObject.toString(), EarningsOutputModel.class);
                                apiResultModel.setAPIOutputModel(outputModel);
                                apiControllerCallback.getDataFromApi(apiResultModel, true);
                            } else {
                                // The failure result repeats the Success value as its message, so
                                // the caller cannot show server text for this case.
                                APIResultModel model = new APIResultModel(responseObject.getString("Success"), null, responseObject.getString("Success"));
                                apiControllerCallback.getDataFromApi(model, true);
                            }
                        } catch (JSONException e) {
                            // Any JSONException from parsing or a missing Success key becomes the
                            // generic API failure.
                            e.printStackTrace();
                            APIResultModel model = new APIResultModel(ApiMethodClasses.API_FAILED_ERROR_CODE, null, context.getResources().getString(R.string.exception_api_message));
                            apiControllerCallback.getDataFromApi(model, true);
                        }
                    }
                }
            });
        }
    }

    /**
     * Loads one page of orders. Unlike loadEarnings, the partner ID is not in the path, so the
     * server has to identify the partner from the access token alone.
     */
    public static void getAllOrders(LoginOutputModel loginData, int offset, int itemPerPage, Context context, ApiControllerCallback apiControllerCallback) {
        // Filled with the status code and, on success, an OrderListOutputModel.
        APIResultModel apiResultModel = new APIResultModel();
        if (!ConnectivityAndInternetAccessCheck.isConnected(context)) {
            apiControllerCallback.getDataFromApi(new APIResultModel("false", null, context.getResources().getString(R.string.check_internet_message)), false);
        } else {
            LinkedHashMap<String, String> headers = new LinkedHashMap<>();
            headers.put("x-access-token", loginData.getToken());
            headers.put("x-app-name", "qikdelivery");

            // Same paging body as the earnings call: itemPerPage plus the offset argument under
            // the key "page".
            JSONObject dataToSend = new JSONObject();
            try {
                dataToSend.put("itemPerPage", itemPerPage);
                dataToSend.put("page", offset);


            } catch (Exception e) {
                APIResultModel model = new APIResultModel(ApiMethodClasses.API_FAILED_ERROR_CODE, null, context.getResources().getString(R.string.exception_api_message));
                apiControllerCallback.getDataFromApi(model, true);
                return;
            }
            // A POST to the shared order list path; the result comes back through onComplete like
            // the other calls.
            OkHttpHelper.enqueuePOST(dataToSend, headers, ApiMethodClasses.getAllOrders(), new OkHttpHelper.EnqueueCallback() {
                @Override
                public void onComplete(String response, int responseCode) {
                    apiResultModel.setStatusCode(String.valueOf(responseCode));
                    if (response == null) {
                        apiControllerCallback.getDataFromApi(new APIResultModel(ApiMethodClasses.API_FAILED_ERROR_CODE, null, context.getResources().getString(R.string.exception_api_message)), true);
                    } else {
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            // A true Success deserialises the full order list; any other value
                            // goes to the message branch.
                            if (responseObject.getString("Success").equalsIgnoreCase("true")) {
                                Gson g = new Gson();
                                OrderListOutputModel outputModel = g.fromJson(responseObject.toString(), OrderListOutputModel.class);
                                apiResultModel.setAPIOutputModel(outputModel);
                                apiControllerCallback.getDataFromApi(apiResultModel, true);
                            } else {
                                // For a failed order fetch the Success text is used as the
                                // message, and the output model stays null.
                                APIResultModel model = new APIResultModel(responseObject.getString("Success"), null, responseObject.getString("Success"));
                                apiControllerCallback.getDataFromApi(model, true);
                            }
                        } catch (JSONException e) {
                            // A malformed body or a missing Success key ends here with the generic
                            // failure result.
                            e.printStackTrace();
                            APIResultModel model = new APIResultModel(ApiMethodClasses.API_FAILED_ERROR_CODE, null, context.getResources().getString(R.string.exception_api_message));
                            apiControllerCallback.getDataFromApi(model, true);
                        }
                    }
                }
            });
        }
    }

    /**
     * Asks the server to send a login OTP to a contact number. This runs before login, so only the
     * app-name header is sent.
     */
    public static void getLoginOtpData(String contactNumber, Context context, ApiControllerCallback apiControllerCallback) {
        // Its status code is recorded, but it is never delivered; both reply branches build new
        // models.
        APIResultModel apiResultModel = new APIResultModel();
        if (!ConnectivityAndInternetAccessCheck.isConnected(context)) {
            apiControllerCallback.getDataFromApi(new APIResultModel("false", null, context.getResources().getString(R.string.check_internet_message)), false);
        } else {
            LinkedHashMap<String, String> headers = new LinkedHashMap<>();
            headers.put("x-app-name", "qikdelivery");
            // The contact number is appended directly to the OTP path with a null GET body, so any
            // formatting of the number must happen before this call.
            OkHttpHelper.enqueueGET(null, headers, ApiMethodClasses.loginOtp() + contactNumber, new OkHttpHelper.EnqueueCallback() {
                @Override
                public void onComplete(String response, int responseCode) {
                    apiResultModel.setStatusCode(String.valueOf(responseCode));
                    if (response == null) {
                        apiControllerCallback.getDataFromApi(new APIResultModel(ApiMethodClasses.API_FAILED_ERROR_CODE, null, context.getResources().getString(R.string.exception_api_message)), true);
                    } else {
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            // On success only the Success text is passed back; no output model is
                            // built because the OTP itself is not in the response the app uses.
                            if (responseObject.getString("Success").equalsIgnoreCase("true")) {
                                APIResultModel model = new APIResultModel(responseObject.getString("Success"), null, responseObject.getString("Success"));
                                apiControllerCallback.getDataFromApi(model, true);
                            } else {
                                // On failure the server's Error field becomes the message, so a
                                // reply without an Error key throws and ends as the generic
                                // failure.
                                APIResultModel model = new APIResultModel(responseObject.getString("Success"), null, responseObject.getString("Error"));
                                apiControllerCallback.getDataFromApi(model, true);
                            }
                        } catch (JSONException e) {
                            // Parsing failures and missing keys both collapse into the
                            // API_FAILED_ERROR_CODE result.
                            e.printStackTrace();
                            APIResultModel model = new APIResultModel(ApiMethodClasses.API_FAILED_ERROR_CODE, null, context.getResources().getString(R.string.exception_api_message));
                            apiControllerCallback.getDataFromApi(model, true);
                        }
                    }
                }
            });
        }
    }

    /**
     * Verifies an OTP and logs the partner in. The contact number and OTP go in the URL, and the
     * body carries loginMode and a device name.
     */
    public static void OtpLogin(String contactNumber, String loginMode, String otp, Context context, ApiControllerCallback apiControllerCallback) {
        // Delivered only when the server returns a full login payload; the two special Data values
        // use fresh models.
        APIResultModel apiResultModel = new APIResultModel();
        if (!ConnectivityAndInternetAccessCheck.isConnected(context)) {
            apiControllerCallback.getDataFromApi(new APIResultModel("false", null, context.getResources().getString(R.string.check_internet_message)), false);
        } else {
            LinkedHashMap<String, String> headers = new LinkedHashMap<>();
            // No access token exists yet at this stage, so only the app-name header is sent.
            headers.put("x-app-name", "qikdelivery");
            JSONObject dataToSend = new JSONObject();
            try {
                // The loginMode argument is sent under the key "token", which the server uses for
                // device registration; it is not the session token the other calls send.
                dataToSend.put("token", loginMode);
                // The device name is the prefix DeliveryPartner followed by the number, for
                // example DeliveryPartner9876543210 for the number 9876543210.
                dataToSend.put("deviceName", "DeliveryPartner" + contactNumber);
            } catch (JSONException e) {
                e.printStackTrace();
                APIResultModel model = new APIResultModel(ApiMethodClasses.API_FAILED_ERROR_CODE, null, context.getResources().getString(R.string.exception_api_message));
                apiControllerCallback.getDataFromApi(model, true);
            }
            // The URL is the OTP login path plus the contact number, then "&otp=" and the code, so
            // the base path is expected to end in a query parameter that takes the number.
            OkHttpHelper.enqueuePOST(dataToSend, headers, ApiMethodClasses.otpLogin() + contactNumber + "&otp=" + otp, new OkHttpHelper.EnqueueCallback() {
                @Override
                public void onComplete(String response, int responseCode) {
                    apiResultModel.setStatusCode(String.valueOf(responseCode));
                    if (response == null) {
                        apiControllerCallback.getDataFromApi(new APIResultModel(ApiMethodClasses.API_FAILED_ERROR_CODE, null, context.getResources().getString(R.string.exception_api_message)), true);
                    } else {
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            if (responseObject.getString("Success").equalsIgnoreCase("true")) {
                                // A Data value of PROCCEED_NEW_REGISTRATION (compared without
                                // regard to case) means the number is unknown, and the caller gets
                                // that text as its message so it can start registration.
                                if (responseObject.getString("Data").equalsIgnoreCase("PROCCEED_NEW_REGISTRATION")) {
                                    APIResultModel model = new APIResultModel(responseObject.getString("Success"), null, responseObject.getString("Data"));
                                    apiControllerCallback.getDataFromApi(model, true);
                                } else if (responseObject.getString("Data").equalsIgnoreCase("ALREADY_LOGGED_IN")) {
                                    APIResultModel model = new APIResultModel(responseObject.getString("Success"), null, responseObject.getString("Data"));
                                    apiControllerCallback.getDataFromApi(model, true);
                                } else {
                                    // Any other successful Data is treated as a full login
                                    // payload, and LoginOutputModel is built from the whole
                                    // response object.
                                    Gson g = new Gson();
                                    LoginOutputModel outputModel = g.fromJson(responseObject.toString(), LoginOutputModel.class);
                                    // This model supplies the token and delivery partner ID that
                                    // every authenticated method in this class reads.
                                    apiResultModel.setAPIOutputModel(outputModel);
                                    apiControllerCallback.getDataFromApi(apiResultModel, true);
                                }
                            } else {
                                // A failed login reports the server's Error text; if Error is
                                // missing, getString throws and the generic failure is sent
                                // instead.
                                APIResultModel model = new APIResultModel(responseObject.getString("Success"), null, responseObject.getString("Error"));
                                apiControllerCallback.getDataFromApi(model, true);
                            }
                        } catch (JSONException e) {
                            // Covers non-JSON bodies and missing Success, Data or Error keys.
                            e.printStackTrace();
                            APIResultModel model = new APIResultModel(ApiMethodClasses.API_FAILED_ERROR_CODE, null, context.getResources().getString(R.string.exception_api_message));
                            apiControllerCallback.getDataFromApi(model, true);
                        }
                    }
                }
            });
        }
    }


    /**
     * Sends the customer rating. The input model is serialised by Gson, so the JSON keys follow
     * that model's field names.
     */
    public static void rateCustomer(RateCUstomerInputModel rateCUstomerInputModel, LoginOutputModel loginData, Context context, ApiControllerCallback apiControllerCallback) {
        // Carries the GenericAPIResponseModel. No status code is set on this path.
        APIResultModel apiResultModel = new APIResultModel();
        if (!ConnectivityAndInternetAccessCheck.isConnected(context)) {
            apiControllerCallback.getDataFromApi(new APIResultModel("false", null, context.getResources().getString(R.string.check_internet_message)), false);
        } else {
            LinkedHashMap<String, String> headers = new LinkedHashMap<>();
            headers.put("x-access-token", loginData.getToken());
            headers.put("x-app-name", "qikdelivery");
            Gson gson = new Gson();
            // Gson turns the model into a JSON string, and that string is passed as the POST body
            // rather than a JSONObject.
            String dataToSend = gson.toJson(rateCUstomerInputModel);
            OkHttpHelper.enqueuePOST(dataToSend, headers, ApiMethodClasses.customerOrderFeedback(), new OkHttpHelper.EnqueueCallback() {
                @Override
                public void onComplete(String response, int responseCode) {
                    // A null body is the only case reported as failure before parsing; server-side
                    // rejections go through the model below.
                    if (response == null) {
                        apiControllerCallback.getDataFromApi(new APIResultModel(ApiMethodClasses.API_FAILED_ERROR_CODE, null, context.getResources().getString(R.string.exception_api_message)), true);
                    } else {
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            Gson g = new Gson();
                            // Success is not checked here; the whole response goes into
                            // GenericAPIResponseModel, and the caller must read that model's own
                            // fields to learn whether the rating was accepted.
                            GenericAPIResponseModel outputModel = g.fromJson(responseObject.toString(), GenericAPIResponseModel.class);
                            apiResultModel.setAPIOutputModel(outputModel);
                            apiControllerCallback.getDataFromApi(apiResultModel, true);
                        } catch (JSONException e) {
                            // Only a body that is not a JSON object reaches this catch, because no
                            // key is read directly before Gson runs.
                            e.printStackTrace();
                            APIResultModel model = new APIResultModel(ApiMethodClasses.API_FAILED_ERROR_CODE, null, context.getResources().getString(R.string.exception_api_message));
                            apiControllerCallback.getDataFromApi(model, true);
                        }
                    }
                }
            });
        }
    }

    /**
     * Sets the partner's online or offline flag on the server from the boolean argument.
     */
    public static void partnerStatusUpdate(boolean onlineStatus, LoginOutputModel loginData, Context context, ApiControllerCallback apiControllerCallback) {
        // Gets the status code and the GenericAPIResponseModel on any parseable reply.
        APIResultModel apiResultModel = new APIResultModel();
        if (!ConnectivityAndInternetAccessCheck.isConnected(context)) {
            apiControllerCallback.getDataFromApi(new APIResultModel("false", null, context.getResources().getString(R.string.check_internet_message)), false);
        } else {
            JSONObject dataToSend = new JSONObject();
            try {
                // The boolean is sent as a JSON boolean, for example {"status":true} when going
                // online.
                dataToSend.put("status", onlineStatus);
            } catch (Exception e) {
                APIResultModel model = new APIResultModel(ApiMethodClasses.API_FAILED_ERROR_CODE, null, context.getResources().getString(R.string.exception_api_message));
                apiControllerCallback.getDataFromApi(model, true);
                // Returning here keeps a body without the status field from being sent.
                return;
            }
            // Headers are built after the body here, which does not matter because they are only
            // read when the request is queued.
            LinkedHashMap<String, String> headers = new LinkedHashMap<>();
            headers.put("x-access-token", loginData.getToken());
            headers.put("x-app-name", "qikdelivery");
            OkHttpHelper.enqueuePOST(dataToSend, headers, ApiMethodClasses.partnerStatus(), new OkHttpHelper.EnqueueCallback() {
                @Override
                public void onComplete(String response, int responseCode) {
                    apiResultModel.setStatusCode(String.valueOf(responseCode));
                    if (response == null) {
                        apiControllerCallback.getDataFromApi(new APIResultModel(ApiMethodClasses.API_FAILED_ERROR_CODE, null, context.getResources().getString(R.string.exception_api_message)), true);
                    } else {
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            // As with rateCustomer, no Success check: every parseable reply is
                            // wrapped in GenericAPIResponseModel, and the caller decides from its
                            // contents.
                            Gson g = new Gson();
                            GenericAPIResponseModel outputModel = g.fromJson(responseObject.toString(), GenericAPIResponseModel.class);
                            apiResultModel.setAPIOutputModel(outputModel);
                            apiControllerCallback.getDataFromApi(apiResultModel, true);
                        } catch (JSONException e) {
                            // A non-JSON body gives the generic failure; a missing Success key
                            // does not, because Success is never read directly here.
                            e.printStackTrace();
                            APIResultModel model = new APIResultModel(ApiMethodClasses.API_FAILED_ERROR_CODE, null, context.getResources().getString(R.string.exception_api_message));
                            apiControllerCallback.getDataFromApi(model, true);
                        }
                    }
                }
            });
        }
    }

    /**
     * Reports an order status change together with an optional cash-collected flag, notes, and the
     * current position as a GeoJSON-style Point.
     */
    public static void updateOrderStatus(boolean cashCollected, boolean isCod, String status, String notes, String orderId, Double lat, Double longit, LoginOutputModel loginData, Context context,
                                         ApiControllerCallback apiControllerCallback) {
        // Delivered only when Success is true, and then it carries an UpdateOrderStatusModel; no
        // status code is ever set on it.
        APIResultModel apiResultModel = new APIResultModel();
        if (!ConnectivityAndInternetAccessCheck.isConnected(context)) {
            apiControllerCallback.getDataFromApi(new APIResultModel("false", null, context.getResources().getString(R.string.check_internet_message)), false);
        } else {
            JSONObject dataToSend = new JSONObject();
            try {
                dataToSend.put("status", status);
                // "collected": true is added only when cash was collected and the order is cash on
                // delivery; in every other case the key is left out, not sent as false.
                if (cashCollected && isCod) {
                    dataToSend.put("collected", true);
                }
                dataToSend.put("orderID", orderId);
                // The partner ID is read from the login data here, so a null data object in
                // loginData throws and is caught below.
                dataToSend.put("deliveryPartnerID", loginData.getData().getDeliveryPartnerID());
                dataToSend.put("message", notes);
                JSONObject location = new JSONObject();
                JSONArray array = new JSONArray();
                // The coordinates array holds lat first, then longit, in the order passed in, for
                // example [12.97, 77.59].
                array.put(lat);
                array.put(longit);
                // Wrapped as {"type":"Point","coordinates":[...]} under the key location, the same
                // shape createStatusCheck uses.
                location.put("type", "Point");
                location.put("coordinates", array);

                dataToSend.put("location", location);
            } catch (Exception e) {
                APIResultModel model = new APIResultModel("false", null, context.getResources().getString(R.string.exception_api_message));
                apiControllerCallback.getDataFromApi(model, true);
                return;
            }
            LinkedHashMap<String, String> headers = new LinkedHashMap<>();
            headers.put("x-access-token", loginData.getToken());
            headers.put("x-app-name", "qikdelivery");
            OkHttpHelper.enqueuePOST(dataToSend, headers, ApiMethodClasses.orderStatusUpdate(), new OkHttpHelper.EnqueueCallback() {
                @Override
                public void onComplete(String response, int responseCode) {
                    // Logs every raw response under a fixed tag, including a null one.
                    Log.v("ordertest", "response" + response);
                    if (response == null) {
                        apiControllerCallback.getDataFromApi(new APIResultModel(ApiMethodClasses.API_FAILED_ERROR_CODE, null, context.getResources().getString(R.string.exception_api_message)), true);
                    } else {
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            // Only a true Success yields the UpdateOrderStatusModel; the caller
                            // uses it to see the order's new state.
                            if (responseObject.getString("Success").equalsIgnoreCase("true")) {
                                Gson g = new Gson();
                                UpdateOrderStatusModel outputModel = g.fromJson(responseObject.toString(), UpdateOrderStatusModel.class);
                                apiResultModel.setAPIOutputModel(outputModel);
                                apiControllerCallback.getDataFromApi(apiResultModel, true);
                            } else {
                                // A rejected update reports "false" with the server's Data text as
                                // message, so the caller can show the server's reason.
                                APIResultModel model = new APIResultModel("false", null, responseObject.getString("Data"));
                                apiControllerCallback.getDataFromApi(model, true);
                            }
                        } catch (JSONException e) {
                            // Parse failures and a missing Success key, or a missing Data key on
                            // the failure branch, give the generic failure.
                            e.printStackTrace();
                            APIResultModel model = new APIResultModel(ApiMethodClasses.API_FAILED_ERROR_CODE, null, context.getResources().getString(R.string.exception_api_message));
                            apiControllerCallback.getDataFromApi(model, true);
                        }
                    }
                }
            });
        }
    }

    /**
     * Fetches the partner's profile with a GET whose partner ID travels as the deliveryPartnerID
     * query parameter.
     */
    public static void getProfile(LoginOutputModel loginData, Context context, ApiControllerCallback apiControllerCallback) {
        APIResultModel apiResultModel = new APIResultModel();
        if (!ConnectivityAndInternetAccessCheck.isConnected(context)) {
            apiControllerCallback.getDataFromApi(new APIResultModel("false", null, context.getResources().getString(R.string.check_internet_message)), false);
        } else {
            LinkedHashMap<String, String> headers = new LinkedHashMap<>();
            headers.put("x-access-token", loginData.getToken());
            headers.put("x-app-name", "qikdelivery");
            // The query string is built by plain concatenation with no encoding, so the partner ID
            // is used exactly as stored in the login data.
            OkHttpHelper.enqueueGET(null, headers, ApiMethodClasses.profileDeliveryPartner() + "?deliveryPartnerID=" + loginData.getData().getDeliveryPartnerID(), new OkHttpHelper.EnqueueCallback() {
                @Override
                public void onComplete(String response, int responseCode) {
                    apiResultModel.setStatusCode(String.valueOf(responseCode));
                    if (response == null) {
                        apiControllerCallback.getDataFromApi(new APIResultModel(ApiMethodClasses.API_FAILED_ERROR_CODE, null, context.getResources().getString(R.string.exception_api_message)), true);
                    } else {
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            // A true Success maps the response to ProfileOutputModel; otherwise
                            // the Data field is passed back as the message.
                            if (responseObject.getString("Success").equalsIgnoreCase("true")) {
                                Gson g = new Gson();
                                ProfileOutputModel outputModel = g.fromJson(responseObject.toString(), ProfileOutputModel.class);
                                apiResultModel.setAPIOutputModel(outputModel);
                                apiControllerCallback.getDataFromApi(apiResultModel, true);
                            } else {
                                APIResultModel model = new APIResultModel(responseObject.getString("Success"), null, responseObject.getString("Data"));
                                apiControllerCallback.getDataFromApi(model, true);
                            }
                        } catch (JSONException e) {
                            // A missing Data key on the failure branch also throws and lands here,
                            // replacing the server text with the generic message.
                            e.printStackTrace();
                            APIResultModel model = new APIResultModel(ApiMethodClasses.API_FAILED_ERROR_CODE, null, context.getResources().getString(R.string.exception_api_message));
                            apiControllerCallback.getDataFromApi(model, true);
                        }
                    }
                }
            });
        }
    }

    /**
     * Loads the dashboard earnings summary. Only the token identifies the partner, since neither
     * the path nor a body carries the ID.
     */
    public static void getDashboardEarning(LoginOutputModel loginData, Context context, ApiControllerCallback apiControllerCallback) {
        APIResultModel apiResultModel = new APIResultModel();
        if (!ConnectivityAndInternetAccessCheck.isConnected(context)) {
            apiControllerCallback.getDataFromApi(new APIResultModel("false", null, context.getResources().getString(R.string.check_internet_message)), false);
        } else {
            LinkedHashMap<String, String> headers = new LinkedHashMap<>();
            headers.put("x-access-token", loginData.getToken());
            headers.put("x-app-name", "qikdelivery");
            // A GET with a null body against the dashboard earnings path.
            OkHttpHelper.enqueueGET(null, headers, ApiMethodClasses.getDashboardEarning(), new OkHttpHelper.EnqueueCallback() {
                @Override
                public void onComplete(String response, int responseCode) {
                    apiResultModel.setStatusCode(String.valueOf(responseCode));
                    if (response == null) {
                        apiControllerCallback.getDataFromApi(new APIResultModel(ApiMethodClasses.API_FAILED_ERROR_CODE, null, context.getResources().getString(R.string.exception_api_message)), true);
                    } else {
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            // A true Success yields DashboardOrdersEarningsOutputModel; otherwise
                            // the server's Data text becomes the message.
                            if (responseObject.getString("Success").equalsIgnoreCase("true")) {
                                Gson g = new Gson();
                                DashboardOrdersEarningsOutputModel outputModel = g.fromJson(responseObject.toString(), DashboardOrdersEarningsOutputModel.class);
                                apiResultModel.setAPIOutputModel(outputModel);
                                apiControllerCallback.getDataFromApi(apiResultModel, true);
                            } else {
                                APIResultModel model = new APIResultModel(responseObject.getString("Success"), null, responseObject.getString("Data"));
                                apiControllerCallback.getDataFromApi(model, true);
                            }
                        } catch (JSONException e) {
                            // Malformed JSON or missing keys give the same generic failure as a
                            // null response.
                            e.printStackTrace();
                            APIResultModel model = new APIResultModel(ApiMethodClasses.API_FAILED_ERROR_CODE, null, context.getResources().getString(R.string.exception_api_message));
                            apiControllerCallback.getDataFromApi(model, true);
                        }
                    }
                }
            });
        }
    }

    /**
     * Loads the dashboard order summary, with the partner ID appended straight onto the GET path.
     */
    public static void getDashboardOrder(LoginOutputModel loginData, Context context, ApiControllerCallback apiControllerCallback) {
        APIResultModel apiResultModel = new APIResultModel();
        if (!ConnectivityAndInternetAccessCheck.isConnected(context)) {
            apiControllerCallback.getDataFromApi(new APIResultModel("false", null, context.getResources().getString(R.string.check_internet_message)), false);
        } else {
            LinkedHashMap<String, String> headers = new LinkedHashMap<>();
            headers.put("x-access-token", loginData.getToken());
            headers.put("x-app-name", "qikdelivery");
            // Unlike getProfile, the ID here is a path suffix, not a named query parameter, so the
            // base path from ApiMethodClasses decides how it is read.
            OkHttpHelper.enqueueGET(null, headers, ApiMethodClasses.getDashboardOrder() + loginData.getData().getDeliveryPartnerID(), new OkHttpHelper.EnqueueCallback() {
                @Override
                public void onComplete(String response, int responseCode) {
                    apiResultModel.setStatusCode(String.valueOf(responseCode));
                    if (response == null) {
                        apiControllerCallback.getDataFromApi(new APIResultModel(ApiMethodClasses.API_FAILED_ERROR_CODE, null, context.getResources().getString(R.string.exception_api_message)), true);
                    } else {
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            // A true Success yields DashboardOrderModel; a false one passes the
                            // Data field back as the message.
                            if (responseObject.getString("Success").equalsIgnoreCase("true")) {
                                Gson g = new Gson();
                                DashboardOrderModel outputModel = g.fromJson(responseObject.toString(), DashboardOrderModel.class);
                                apiResultModel.setAPIOutputModel(outputModel);
                                apiControllerCallback.getDataFromApi(apiResultModel, true);
                            } else {
                                APIResultModel model = new APIResultModel(responseObject.getString("Success"), null, responseObject.getString("Data"));
                                apiControllerCallback.getDataFromApi(model, true);
                            }
                        } catch (JSONException e) {
                            // Parse errors and missing keys fall back to the generic failure
                            // message.
                            e.printStackTrace();
                            APIResultModel model = new APIResultModel(ApiMethodClasses.API_FAILED_ERROR_CODE, null, context.getResources().getString(R.string.exception_api_message));
                            apiControllerCallback.getDataFromApi(model, true);
                        }
                    }
                }
            });
        }
    }

    /**
     * Uploads a new profile image. The image string is placed inside a nested assets array when it
     * is non-empty.
     */
    public static void saveProfile(LoginOutputModel loginData, String image, Context context, ApiControllerCallback apiControllerCallback) {
        APIResultModel apiResultModel = new APIResultModel();
        if (!ConnectivityAndInternetAccessCheck.isConnected(context)) {
            apiControllerCallback.getDataFromApi(new APIResultModel("false", null, context.getResources().getString(R.string.check_internet_message)), false);
        } else {
            LinkedHashMap<String, String> headers = new LinkedHashMap<>();
            headers.put("x-access-token", loginData.getToken());
            headers.put("x-app-name", "qikdelivery");
            // When image is null or empty the body stays {}, and the request is still sent.
            JSONObject dataToSend = new JSONObject();
            try {
                JSONObject options = new JSONObject();
                // matches("") succeeds only for the empty string, so this guard skips just null
                // and "" and sends any other string, even whitespace.
                if (image != null && !image.matches("")) {
                    // The body becomes {"userProfile":{"assets":[{"image":"<image>"}]}}, with one
                    // asset entry per call.
                    JSONArray assets = new JSONArray();
                    JSONObject jsonObjectImage = new JSONObject();
                    jsonObjectImage.put("image", image);
                    assets.put(jsonObjectImage);
                    options.put("assets", assets);
                    dataToSend.put("userProfile", options);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                APIResultModel model = new APIResultModel(ApiMethodClasses.API_FAILED_ERROR_CODE, null, context.getResources().getString(R.string.exception_api_message));
                apiControllerCallback.getDataFromApi(model, true);

            }
            OkHttpHelper.enqueuePOST(dataToSend, headers, ApiMethodClasses.updateProfile(), new OkHttpHelper.EnqueueCallback() {
                @Override
                public void onComplete(String response, int responseCode) {
                    apiResultModel.setStatusCode(String.valueOf(responseCode));
                    if (response == null) {
                        apiControllerCallback.getDataFromApi(new APIResultModel(ApiMethodClasses.API_FAILED_ERROR_CODE, null, context.getResources().getString(R.string.exception_api_message)), true);
                    } else {
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            // No output model is built for this call: the Success value is passed
                            // as both status and message, and the caller checks it for "true".
                            APIResultModel model = new APIResultModel(responseObject.getString("Success"), null, responseObject.getString("Success"));
                            apiControllerCallback.getDataFromApi(model, true);
                        } catch (JSONException e) {
                            // A non-JSON reply or a missing Success key gives the generic failure.
                            e.printStackTrace();
                            APIResultModel model = new APIResultModel(ApiMethodClasses.API_FAILED_ERROR_CODE, null, context.getResources().getString(R.string.exception_api_message));
                            apiControllerCallback.getDataFromApi(model, true);
                        }
                    }
                }
            });
        }

    }

    /**
     * Sends the partner's address, copying each AddressBookModel getter into a userAddress object
     * that the POST body wraps.
     */
    public static void updateAddressDetails(AddressBookModel addressBookModel, LoginOutputModel loginData, Context context, ApiControllerCallback apiControllerCallback) {
        APIResultModel apiResultModel = new APIResultModel();
        if (!ConnectivityAndInternetAccessCheck.isConnected(context)) {
            apiControllerCallback.getDataFromApi(new APIResultModel("false", null, context.getResources().getString(R.string.check_internet_message)), false);
        } else {
            LinkedHashMap<String, String> headers = new LinkedHashMap<>();
            headers.put("x-access-token", loginData.getToken());
            headers.put("x-app-name", "qikdelivery");
            // Built separately from the outer body so each of the two wrapping steps has its own
            // failure report.
            JSONObject userAddress = new JSONObject();
            try {
                // JSONObject.put with a null value removes or omits that key, so any getter that
                // returns null leaves its field out of the payload.
                userAddress.put("addressType", addressBookModel.getAddressType());
                userAddress.put("name", addressBookModel.getName());
                userAddress.put("addressLine1", addressBookModel.getAddressLine1());
                userAddress.put("addressLine2", addressBookModel.getAddressLine2());
                userAddress.put("pincode", addressBookModel.getPincode());
                userAddress.put("city", addressBookModel.getCity());
                userAddress.put("district", addressBookModel.getDistrict());
                userAddress.put("state", addressBookModel.getState());
                userAddress.put("country", addressBookModel.getCountry());
                userAddress.put("contactNumber", addressBookModel.getContactNumber());

            } catch (JSONException e) {
                e.printStackTrace();
                APIResultModel model = new APIResultModel(ApiMethodClasses.API_FAILED_ERROR_CODE, null, context.getResources().getString(R.string.exception_api_message));
                apiControllerCallback.getDataFromApi(model, true);
            }
            JSONObject dataToSend = new JSONObject();
            try {
                // Nests the address so the final body is {"userAddress":{...}}.
                dataToSend.put("userAddress", userAddress);
            } catch (JSONException e) {
                e.printStackTrace();
                APIResultModel model = new APIResultModel(ApiMethodClasses.API_FAILED_ERROR_CODE, null, context.getResources().getString(R.string.exception_api_message));
                apiControllerCallback.getDataFromApi(model, true);
            }

            // The partner ID is appended to the address path, while the address itself travels in
            // the body.
            OkHttpHelper.enqueuePOST(dataToSend, headers, ApiMethodClasses.updateAddress() + loginData.getData().getDeliveryPartnerID(), new OkHttpHelper.EnqueueCallback() {
                @Override
                public void onComplete(String response, int responseCode) {
                    apiResultModel.setStatusCode(String.valueOf(responseCode));
                    if (response == null) {
                        apiControllerCallback.getDataFromApi(new APIResultModel(ApiMethodClasses.API_FAILED_ERROR_CODE, null, context.getResources().getString(R.string.exception_api_message)), true);
                    } else {
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            // A true Success is mapped to GenericAPIResponseModel; otherwise the
                            // Success text is used as the message.
                            if (responseObject.getString("Success").equalsIgnoreCase("true")) {
                                Gson g = new Gson();
                                GenericAPIResponseModel outputModel = g.fromJson(responseObject.toString(), GenericAPIResponseModel.class);
                                apiResultModel.setAPIOutputModel(outputModel);
                                apiControllerCallback.getDataFromApi(apiResultModel, true);
                            } else {
                                APIResultModel model = new APIResultModel(responseObject.getString("Success"), null, responseObject.getString("Success"));
                                apiControllerCallback.getDataFromApi(model, true);
                            }
                        } catch (JSONException e) {
                            // Parse failures and a missing Success key fall back to the generic
                            // failure result.
                            e.printStackTrace();
                            APIResultModel model = new APIResultModel(ApiMethodClasses.API_FAILED_ERROR_CODE, null, context.getResources().getString(R.string.exception_api_message));
                            apiControllerCallback.getDataFromApi(model, true);
                        }
                    }
                }
            });
        }

    }

    /**
     * Fetches one order's details with a POST whose body is an empty string and whose order ID is
     * appended to the path.
     */
    public static void getOrdersDetails(LoginOutputModel loginData, String orderId, Context context, ApiControllerCallback apiControllerCallback) {
        APIResultModel apiResultModel = new APIResultModel();
        if (!ConnectivityAndInternetAccessCheck.isConnected(context)) {
            apiControllerCallback.getDataFromApi(new APIResultModel("false", null, context.getResources().getString(R.string.check_internet_message)), false);
        } else {
            LinkedHashMap<String, String> headers = new LinkedHashMap<>();
            headers.put("x-access-token", loginData.getToken());
            headers.put("x-app-name", "qikdelivery");
            // The empty string body means all order selection is done by the path suffix and the
            // token header.
            OkHttpHelper.enqueuePOST("", headers, ApiMethodClasses.getOrderDetails() + orderId, new OkHttpHelper.EnqueueCallback() {
                @Override
                public void onComplete(String response, int responseCode) {
                    apiResultModel.setStatusCode(String.valueOf(responseCode));
                    if (response == null) {
                        apiControllerCallback.getDataFromApi(new APIResultModel(ApiMethodClasses.API_FAILED_ERROR_CODE, null, context.getResources().getString(R.string.exception_api_message)), true);
                    } else {
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            // A true Success yields OrderDetailsModel; anything else yields a
                            // message model repeating the Success value.
                            if (responseObject.getString("Success").equalsIgnoreCase("true")) {
                                Gson g = new Gson();
                                OrderDetailsModel outputModel = g.fromJson(responseObject.toString(), OrderDetailsModel.class);
                                apiResultModel.setAPIOutputModel(outputModel);
                                apiControllerCallback.getDataFromApi(apiResultModel, true);
                            } else {
                                APIResultModel model = new APIResultModel(responseObject.getString("Success"), null, responseObject.getString("Success"));
                                apiControllerCallback.getDataFromApi(model, true);
                            }
                        } catch (JSONException e) {
                            // Malformed responses become the generic API failure result.
                            e.printStackTrace();
                            APIResultModel model = new APIResultModel(ApiMethodClasses.API_FAILED_ERROR_CODE, null, context.getResources().getString(R.string.exception_api_message));
                            apiControllerCallback.getDataFromApi(model, true);
                        }
                    }
                }
            });
        }
    }

    /**
     * Posts the partner's current location as a status check. No result model is created, because
     * a successful reply is never passed to the caller.
     */
    public static void createStatusCheck(String deliveryPartnerID, Double lat, Double longit, Context context, ApiControllerCallback apiControllerCallback) {
        if (!ConnectivityAndInternetAccessCheck.isConnected(context)) {
            apiControllerCallback.getDataFromApi(new APIResultModel("false", null, context.getResources().getString(R.string.check_internet_message)), false);
        } else {
            // Sent without an access token; the partner is identified only by the
            // deliveryPartnerID inside the body.
            LinkedHashMap<String, String> headers = new LinkedHashMap<>();
            headers.put("x-app-name", "qikdelivery");
            JSONObject dataToSend = new JSONObject();
            try {
                JSONObject statusCheck = new JSONObject();
                // The body has the shape
                // {"deliverPartnerStatusCheck":{"deliveryPartnerID":...,"location":{"type":"Point","coordinates":[lat,longit]}}};
                // the outer key is spelled as the server expects it.
                statusCheck.put("deliveryPartnerID", deliveryPartnerID);
                JSONObject location = new JSONObject();
                JSONArray array = new JSONArray();
                array.put(lat);
                array.put(longit);
                location.put("type", "Point");
                location.put("coordinates", array);

                statusCheck.put("location", location);
                dataToSend.put("deliverPartnerStatusCheck", statusCheck);
            } catch (JSONException e) {
                e.printStackTrace();
                APIResultModel model = new APIResultModel(ApiMethodClasses.API_FAILED_ERROR_CODE, null, context.getResources().getString(R.string.exception_api_message));
                apiControllerCallback.getDataFromApi(model, true);
            }
            // Fire-and-forget POST: the callback below ignores the response body and code whenever
            // a response arrives.
            OkHttpHelper.enqueuePOST(dataToSend, headers, ApiMethodClasses.createStatusCheck(), new OkHttpHelper.EnqueueCallback() {
                @Override
                public void onComplete(String response, int responseCode) {
                    // only a failed request is reported back
                    if (response == null) {
                        apiControllerCallback.getDataFromApi(new APIResultModel(ApiMethodClasses.API_FAILED_ERROR_CODE, null, context.getResources().getString(R.string.exception_api_message)), true);
                    }
                }
            });
        }

    }

    /**
     * Swaps a stored push token on the server, sending the previous and the new value together so
     * the server can replace one with the other.
     */
    public static void updateFCMToken(String prevToken, String nextToken, LoginOutputModel loginData, Context context, ApiControllerCallback apiControllerCallback) {
        // Carries a GenericAPIResponseModel on any parseable reply; no status code is set.
        APIResultModel apiResultModel = new APIResultModel();
        if (!ConnectivityAndInternetAccessCheck.isConnected(context)) {
            apiControllerCallback.getDataFromApi(new APIResultModel("false", null, context.getResources().getString(R.string.check_internet_message)), false);
        } else {
            JSONObject dataToSend = new JSONObject();
            try {
                // The keys are prevToken and newToken, for example
                // {"prevToken":"a","newToken":"b"}; a null argument leaves its key out.
                dataToSend.put("prevToken", prevToken);
                dataToSend.put("newToken", nextToken);
            } catch (Exception e) {
                APIResultModel model = new APIResultModel(ApiMethodClasses.API_FAILED_ERROR_CODE, null, context.getResources().getString(R.string.exception_api_message));
                apiControllerCallback.getDataFromApi(model, true);
                // Stops before any request is queued when the body could not be built.
                return;
            }
            LinkedHashMap<String, String> headers = new LinkedHashMap<>();
            headers.put("x-access-token", loginData.getToken());
            headers.put("x-app-name", "qikdelivery");

            OkHttpHelper.enqueuePOST(dataToSend, headers, ApiMethodClasses.updateFCMToken(), new OkHttpHelper.EnqueueCallback() {
                @Override
                public void onComplete(String response, int responseCode) {
                    if (response == null) {
                        apiControllerCallback.getDataFromApi(new APIResultModel(ApiMethodClasses.API_FAILED_ERROR_CODE, null, context.getResources().getString(R.string.exception_api_message)), true);
                    } else {
                        try {
                            // No Success check: every parseable reply goes into
                            // GenericAPIResponseModel, so the caller must inspect the model.
                            JSONObject responseObject = new JSONObject(response);
                            Gson g = new Gson();
                            GenericAPIResponseModel outputModel = g.fromJson(responseObject.toString(), GenericAPIResponseModel.class);
                            apiResultModel.setAPIOutputModel(outputModel);
                            apiControllerCallback.getDataFromApi(apiResultModel, true);
                        } catch (JSONException e) {
                            // Only a body that is not a JSON object ends up here.
                            e.printStackTrace();
                            APIResultModel model = new APIResultModel(ApiMethodClasses.API_FAILED_ERROR_CODE, null, context.getResources().getString(R.string.exception_api_message));
                            apiControllerCallback.getDataFromApi(model, true);
                        }
                    }
                }
            });
        }
    }

    /**
     * Loads support ticket history. It filters by order when an order ID is given and otherwise
     * sends an empty body, leaving the server to return the partner's general history.
     */
    public static void getSupportHistoryDetailsApi(Context context, String orderId, LoginOutputModel loginData, ApiControllerCallback apiControllerCallback) {
        // Delivered only for a true Success, and then it carries a ResponseHistoryOutputModel; no
        // status code is set.
        APIResultModel apiResultModel = new APIResultModel();
        if (!ConnectivityAndInternetAccessCheck.isConnected(context)) {
            apiControllerCallback.getDataFromApi(new APIResultModel("false", null, context.getResources().getString(R.string.check_internet_message)), false);
        } else {
            LinkedHashMap<String, String> headers = new LinkedHashMap<>();
            headers.put("x-access-token", loginData.getToken());
            headers.put("x-app-name", "qikdelivery");
            JSONObject dataToSend = new JSONObject();
            // add order id
            if (orderId != null && !orderId.matches("")) {
                try {
                    dataToSend.put("orderID", orderId);
                } catch (JSONException e) {
                    e.printStackTrace();
                    APIResultModel model = new APIResultModel(ApiMethodClasses.API_FAILED_ERROR_CODE, null, context.getResources().getString(R.string.exception_api_message));
                    apiControllerCallback.getDataFromApi(model, true);
                    // On a build failure the caller is told and nothing is sent.
                    return;
                }
            }

            OkHttpHelper.enqueuePOST(dataToSend, headers, ApiMethodClasses.supportHistoryDetails(), new OkHttpHelper.EnqueueCallback() {
                @Override
                public void onComplete(String response, int responseCode) {
                    if (response == null) {
                        apiControllerCallback.getDataFromApi(new APIResultModel(ApiMethodClasses.API_FAILED_ERROR_CODE, null, context.getResources().getString(R.string.exception_api_message)), true);
                    } else {
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            // A true Success is mapped onto ResponseHistoryOutputModel; any other
                            // value gets the generic message instead of the server's text.
                            if (responseObject.getString("Success").equalsIgnoreCase("true")) {
                                Gson g = new Gson();
                                ResponseHistoryOutputModel outputModel = g.fromJson(responseObject.toString(), ResponseHistoryOutputModel.class);
                                apiResultModel.setAPIOutputModel(outputModel);
                                apiControllerCallback.getDataFromApi(apiResultModel, true);
                            } else {
                                // Uses the literal "false" with the exception message, so callers
                                // cannot tell a server rejection from a bad reply by the message
                                // alone.
                                apiControllerCallback.getDataFromApi(new APIResultModel("false", null, context.getResources().getString(R.string.exception_api_message)), true);
                            }
                        } catch (JSONException e) {
                            // Non-JSON bodies and a missing Success key give the
                            // API_FAILED_ERROR_CODE result.
                            e.printStackTrace();
                            APIResultModel model = new APIResultModel(ApiMethodClasses.API_FAILED_ERROR_CODE, null, context.getResources().getString(R.string.exception_api_message));
                            apiControllerCallback.getDataFromApi(model, true);
                        }
                    }
                }
            });
        }
    }

    /**
     * Adds a note to an existing support ticket identified by supportId, sending the partner ID
     * and the note text in the body.
     */
    public static void updateChatSupport(String notes, String supportId, LoginOutputModel loginData, Context context, ApiControllerCallback apiControllerCallback) {
        APIResultModel apiResultModel = new APIResultModel();
        if (!ConnectivityAndInternetAccessCheck.isConnected(context)) {
            apiControllerCallback.getDataFromApi(new APIResultModel("false", null, context.getResources().getString(R.string.check_internet_message)), false);
        } else {
            LinkedHashMap<String, String> headers = new LinkedHashMap<>();
            headers.put("x-access-token", loginData.getToken());
            headers.put("x-app-name", "qikdelivery");
            // The body is {"deliveryPartnerID":...,"note":...}; a null note leaves the note key
            // out.
            JSONObject dataToSend = new JSONObject();
            try {
                dataToSend.put("deliveryPartnerID", loginData.getData().getDeliveryPartnerID());
                dataToSend.put("note", notes);
            } catch (JSONException e) {
                e.printStackTrace();
                APIResultModel model = new APIResultModel(ApiMethodClasses.API_FAILED_ERROR_CODE, null, context.getResources().getString(R.string.exception_api_message));
                apiControllerCallback.getDataFromApi(model, true);
            }

            // The ticket ID is joined to the support path with a slash, for example
            // updateSupport() + "/" + "abc" ends in "/abc".
            OkHttpHelper.enqueuePOST(dataToSend, headers, ApiMethodClasses.updateSupport() + "/" + supportId, new OkHttpHelper.EnqueueCallback() {
                @Override
                public void onComplete(String response, int responseCode) {
                    apiResultModel.setStatusCode(String.valueOf(responseCode));
                    if (response == null) {
                        apiControllerCallback.getDataFromApi(new APIResultModel(ApiMethodClasses.API_FAILED_ERROR_CODE, null, context.getResources().getString(R.string.exception_api_message)), true);
                    } else {
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            // A true Success yields the updated ticket as SupportOutputModel;
                            // otherwise the Success text is used as the message.
                            if (responseObject.getString("Success").equalsIgnoreCase("true")) {
                                Gson g = new Gson();
                                SupportOutputModel outputModel = g.fromJson(responseObject.toString(), SupportOutputModel.class);
                                apiResultModel.setAPIOutputModel(outputModel);
                                apiControllerCallback.getDataFromApi(apiResultModel, true);
                            } else {
                                APIResultModel model = new APIResultModel(responseObject.getString("Success"), null, responseObject.getString("Success"));
                                apiControllerCallback.getDataFromApi(model, true);
                            }
                        } catch (JSONException e) {
                            // Malformed JSON or a missing Success key give the generic failure.
                            e.printStackTrace();
                            APIResultModel model = new APIResultModel(ApiMethodClasses.API_FAILED_ERROR_CODE, null, context.getResources().getString(R.string.exception_api_message));
                            apiControllerCallback.getDataFromApi(model, true);
                        }
                    }
                }
            });
        }
    }

    /**
     * Opens a new support ticket tied to an order, with the order ID read from the passed
     * OrderDataModel.
     */
    public static void createChatSupport(String notes, OrderDataModel data, LoginOutputModel loginData, Context context, ApiControllerCallback apiControllerCallback) {
        APIResultModel apiResultModel = new APIResultModel();
        if (!ConnectivityAndInternetAccessCheck.isConnected(context)) {
            apiControllerCallback.getDataFromApi(new APIResultModel("false", null, context.getResources().getString(R.string.check_internet_message)), false);
        } else {
            LinkedHashMap<String, String> headers = new LinkedHashMap<>();
            headers.put("x-access-token", loginData.getToken());
            headers.put("x-app-name", "qikdelivery");
            // The body holds the partner ID, the note and the order's _id, for example
            // {"deliveryPartnerID":"p1","note":"late","orderID":"o9"}.
            JSONObject dataToSend = new JSONObject();
            try {
                dataToSend.put("deliveryPartnerID", loginData.getData().getDeliveryPartnerID());
                dataToSend.put("note", notes);
                // data and its order must be non-null here; a null order throws
                // NullPointerException, which this JSONException catch does not handle.
                dataToSend.put("orderID", data.getOrder().get_id());
            } catch (JSONException e) {
                e.printStackTrace();
                APIResultModel model = new APIResultModel(ApiMethodClasses.API_FAILED_ERROR_CODE, null, context.getResources().getString(R.string.exception_api_message));
                apiControllerCallback.getDataFromApi(model, true);
            }

            OkHttpHelper.enqueuePOST(dataToSend, headers, ApiMethodClasses.createSupport(), new OkHttpHelper.EnqueueCallback() {
                @Override
                public void onComplete(String response, int responseCode) {
                    apiResultModel.setStatusCode(String.valueOf(responseCode));
                    if (response == null) {
                        apiControllerCallback.getDataFromApi(new APIResultModel(ApiMethodClasses.API_FAILED_ERROR_CODE, null, context.getResources().getString(R.string.exception_api_message)), true);
                    } else {
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            // A true Success returns the created ticket as SupportOutputModel for
                            // the caller to display.
                            if (responseObject.getString("Success").equalsIgnoreCase("true")) {
                                Gson g = new Gson();
                                SupportOutputModel outputModel = g.fromJson(responseObject.toString(), SupportOutputModel.class);
                                apiResultModel.setAPIOutputModel(outputModel);
                                apiControllerCallback.getDataFromApi(apiResultModel, true);
                            } else {
                                APIResultModel model = new APIResultModel(responseObject.getString("Success"), null, responseObject.getString("Success"));
                                apiControllerCallback.getDataFromApi(model, true);
                            }
                        } catch (JSONException e) {
                            // Non-JSON replies and a missing Success key give the generic failure
                            // result.
                            e.printStackTrace();
                            APIResultModel model = new APIResultModel(ApiMethodClasses.API_FAILED_ERROR_CODE, null, context.getResources().getString(R.string.exception_api_message));
                            apiControllerCallback.getDataFromApi(model, true);
                        }
                    }
                }
            });
        }
    }


    /**
     * Logs in with contact number and password sent in the JSON body. It follows the same reply
     * handling as OtpLogin, including the two special Data values.
     */
    public static void PasswordLogin(String contactNumber, String loginMode, String password, Context context, ApiControllerCallback apiControllerCallback) {
        APIResultModel apiResultModel = new APIResultModel();
        if (!ConnectivityAndInternetAccessCheck.isConnected(context)) {
            apiControllerCallback.getDataFromApi(new APIResultModel("false", null, context.getResources().getString(R.string.check_internet_message)), false);
        } else {
            LinkedHashMap<String, String> headers = new LinkedHashMap<>();
            // No token exists before login, so only the app-name header is attached.
            headers.put("x-app-name", "qikdelivery");
            JSONObject dataToSend = new JSONObject();
            try {
                // As in OtpLogin, the loginMode argument is sent under the key "token", and the
                // device name is "DeliveryPartner" followed by the number.
                dataToSend.put("token", loginMode);
                dataToSend.put("deviceName", "DeliveryPartner" + contactNumber);
                // The credentials travel in the body rather than the URL, unlike the OTP flow.
                dataToSend.put("contactNumber", contactNumber);
                dataToSend.put("password", password);
            } catch (JSONException e) {
                e.printStackTrace();
                APIResultModel model = new APIResultModel(ApiMethodClasses.API_FAILED_ERROR_CODE, null, context.getResources().getString(R.string.exception_api_message));
                apiControllerCallback.getDataFromApi(model, true);
            }
            // POST to the password login path; the reply is read in onComplete below.
            OkHttpHelper.enqueuePOST(dataToSend, headers, ApiMethodClasses.passwordLogin(), new OkHttpHelper.EnqueueCallback() {
                @Override
                public void onComplete(String response, int responseCode) {
                    apiResultModel.setStatusCode(String.valueOf(responseCode));
                    if (response == null) {
                        apiControllerCallback.getDataFromApi(new APIResultModel(ApiMethodClasses.API_FAILED_ERROR_CODE, null, context.getResources().getString(R.string.exception_api_message)), true);
                    } else {
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            if (responseObject.getString("Success").equalsIgnoreCase("true")) {
                                // PROCCEED_NEW_REGISTRATION, compared without regard to case,
                                // tells the caller the number has no account yet; only the message
                                // text is returned.
                                if (responseObject.getString("Data").equalsIgnoreCase("PROCCEED_NEW_REGISTRATION")) {
                                    APIResultModel model = new APIResultModel(responseObject.getString("Success"), null, responseObject.getString("Data"));
                                    apiControllerCallback.getDataFromApi(model, true);
                                } else if (responseObject.getString("Data").equalsIgnoreCase("ALREADY_LOGGED_IN")) {
                                    APIResultModel model = new APIResultModel(responseObject.getString("Success"), null, responseObject.getString("Data"));
                                    apiControllerCallback.getDataFromApi(model, true);
                                } else {
                                    Gson g = new Gson();
                                    LoginOutputModel outputModel = g.fromJson(responseObject.toString(), LoginOutputModel.class);
                                    apiResultModel.setAPIOutputModel(outputModel);
                                    apiControllerCallback.getDataFromApi(apiResultModel, true);
                                }
                            } else {
                                // A failed login passes the server's Error text as the message; if
                                // Error is missing, the catch sends the generic failure instead.
                                APIResultModel model = new APIResultModel(responseObject.getString("Success"), null, responseObject.getString("Error"));
                                apiControllerCallback.getDataFromApi(model, true);
                            }
                        } catch (JSONException e) {
                            // Any malformed reply or missing key ends as the API_FAILED_ERROR_CODE
                            // result.
                            e.printStackTrace();
                            APIResultModel model = new APIResultModel(ApiMethodClasses.API_FAILED_ERROR_CODE, null, context.getResources().getString(R.string.exception_api_message));
                            apiControllerCallback.getDataFromApi(model, true);
                        }
                    }
                }
            });
        }
    }

    /**
     * The single way results leave this class. Each method calls it at most once per request, and
     * createStatusCheck calls it only on the offline and failure paths.
     */
    public interface ApiControllerCallback {
        /**
         * apiResultModel holds the status, the message and, on success, the parsed model. The
         * boolean is false only when the device was offline and no request was sent.
         */
        void getDataFromApi(APIResultModel apiResultModel, boolean status);
    }
}
