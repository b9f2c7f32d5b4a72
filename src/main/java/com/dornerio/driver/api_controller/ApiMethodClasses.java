/*
 * Builds the full request URLs for the delivery-partner backend by appending fixed paths to a base
 * address, and holds string constants for response status values. The base address is read from
 * the server.url system property on every call. Nothing is cached, so a property changed at
 * runtime affects the URLs built afterwards. Many paths end in an open query parameter such as
 * contactNumber= or in a slash, and the caller must append the value or identifier itself.
 */
package com.dornerio.driver.api_controller;

public class ApiMethodClasses {

    /**
     * Same spelling, including the capital S, as the Success field in GenericAPIResponseModel.
     */
    public static final String STATUS_API_KEY = "Success";

    /**
     * Status values are kept as text, so they must be compared with string equality, not as
     * booleans.
     */
    public static final String API_FAILED_ERROR_STATUS_CODE = "false";
    public static final String API_FAILED_ERROR_CODE = "121";

    public static final String API_SUCCESS_STATUS_CODE = "true";

    /**
     * The trailing slash is required because every path below is appended without a leading slash.
     * The system property server.url, when set, replaces the default address.
     */
    public static final String BASE_URL() {
        return System.getProperty("server.url", "https://api.service.example/");
    }

    public static String loginOtp() {
        // The caller appends the contact number exactly as given; nothing here encodes it.
        return BASE_URL() + "smsService/otpService/sendOTP?contactNumber=";
    }

    public static String passwordLogin() {
        return BASE_URL() + "deliveryPartner/login";
    }

    public static String otpLogin() {
        return BASE_URL() + "deliveryPartner/otpBasedLogin?contactNumber=";
    }

    public static String partnerStatus() {
        return BASE_URL() + "deliveryPartner/updatePartnerStatus";
    }

    public static String orderStatusUpdate() {
        return BASE_URL() + "deliveryPartner/updateOrderStatus";
    }

    public static String customerOrderFeedback() {
        return BASE_URL() + "deliveryPartner/customerOrderFeedback";
    }

    public static String getOrderDetails() {
        // The trailing slash lets the caller append the order identifier as a path segment.
        return BASE_URL() + "deliveryPartner/getOrderDetails/";
    }

    public static String updateFCMToken() {
        return BASE_URL() + "deviceManagement/updateDeviceRegistration";
    }

    public static String profileDeliveryPartner() {
        return BASE_URL() + "deliveryPartner/completeDetails";
    }

    public static String changeProfilePic() {
        return BASE_URL() + "cloudStorage/uploadFile";
    }

    public static String getAddress() {
        return BASE_URL() + "customer/address";
    }

    public static String updateAddress() {
        return BASE_URL() + "deliveryPartner/updateAddress?deliveryPartnerID=";
    }

    // DashBoard  create status check for earnings and order

    public static String createStatusCheck() {
        return BASE_URL() + "deliveryPartner/addLocation";
    }

    public static String getDashboardEarning() {
        return BASE_URL() + "deliveryPartner/getOrdersEarningsDashboard";
    }

    public static String getDashboardOrder() {
        // Despite the method name, this builds the statusCheck URL, and the caller appends the
        // partner ID after the equals sign.
        return BASE_URL() + "deliveryPartner/statusCheck?deliveryPartnerID=";
    }

    // driver support

    public static String supportHistoryDetails() {
        return BASE_URL() + "customerSupport/listPartnerSupport/";
    }

    public static String updateProfile() {
        return BASE_URL() + "deliveryPartner/updateProfile";
    }

    public static String updateSupport() {
        return BASE_URL() + "customerSupport/updateSupport";
    }

    public static String createSupport() {
        return BASE_URL() + "customerSupport/createSupport";
    }

    public static String getAllOrders() {
        return BASE_URL() + "deliveryPartner/getAllOrders";
    }

    // Earnings

    public static String loadEarnings() {
        return BASE_URL() + "deliveryPartner/getEarnings?deliveryPartnerID=";
    }

    // LogOfAll

    public static String logoutOfAllDevices() {
        // As with getOrderDetails, the caller appends a value after the trailing slash.
        return BASE_URL() + "deliveryPartner/logoutAll/";
    }

    // GetPlatform Details

    public static String getPlatformConfig() {
        return BASE_URL() + "aggregator/deliveryRadius/getPlatformConfig";
    }

}
