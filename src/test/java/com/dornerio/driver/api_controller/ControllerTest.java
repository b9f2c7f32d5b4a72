/*
 * Drives each static Controller call through a MockWebServer and checks both sides: the request
 * that reached the server (method, path and query, two headers, body) and the status, message,
 * sent flag and model the callback got. The call helper queues the answer, runs the call, idles
 * Robolectric's main looper until the callback fires, then takes the recorded request. It leaves
 * result, sent and request in fields that expect and gave read afterwards, so those two only make
 * sense right after a call. The last tests run one table of every call against a refusal, an
 * answer without Success, no server and no network.
 */
package com.dornerio.driver.api_controller;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.dornerio.driver.R;
import com.dornerio.driver.api_output_models.APIResultModel;
import com.dornerio.driver.api_output_models.GenericAPIResponseModel;
import com.dornerio.driver.complete_order.UpdateOrderStatusModel;
import com.dornerio.driver.earning.EarningResponseModel;
import com.dornerio.driver.earning.EarningsOutputModel;
import com.dornerio.driver.edit_profile.AddressBookModel;
import com.dornerio.driver.edit_profile.ProfileOutputModel;
import com.dornerio.driver.home.DashboardOrderModel;
import com.dornerio.driver.home.DashboardOrdersEarningsOutputModel;
import com.dornerio.driver.order.OrderDataModel;
import com.dornerio.driver.order.OrderDetailsModel;
import com.dornerio.driver.order.OrderListOutputModel;
import com.dornerio.driver.order.RateCUstomerInputModel;
import com.dornerio.driver.otp.LoginOutputModel;
import com.dornerio.driver.splash.GetPlatformConfigDataModel;
import com.dornerio.driver.splash.GetPlatformConfigOutputModel;
import com.dornerio.driver.support.ResponseHistoryModel;
import com.dornerio.driver.support.ResponseHistoryOutputModel;
import com.dornerio.driver.support.SupportOutputModel;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Controller's calls as the app makes them, against a MockWebServer: the request each sends and
 * what its callback gets. JSON in this file is written with ' for ".
 */
@RunWith(RobolectricTestRunner.class)
public class ControllerTest {
    /**
     * Generic success answer for calls whose tests check only the request and isSuccess.
     */
    private static final String OK = "{'Success':true,'Data':'done'}";
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Gives token "tk" and partner ID "dp1", which the tests expect in the x-access-token header
     * and in paths and bodies of calls that take this login.
     */
    private final LoginOutputModel login = model("{'token':'tk','Data':{'deliveryPartnerID':'dp1'}}", LoginOutputModel.class);
    /**
     * JUnit 4 makes a new test instance per test method, so each test starts its own server with
     * an empty queue and a request count of zero.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Written by the callback in call and outcomes, and read by gave, outcomes and the offline
     * test.
     */
    private APIResultModel result;
    private boolean sent;
    /**
     * Set by call, or directly in the location test, and read by expect.
     */
    private RecordedRequest request;

    @Before
    public void setUp() throws Exception {
        server.start();
        // The port is only known once start has run, so the property is set here, after it and
        // before any call.
        System.setProperty("server.url", server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Every apostrophe becomes a double quote before Gson parses, so JSON written this way cannot
     * carry a literal apostrophe.
     */
    private static <T> T model(String json, Class<T> type) {
        return new Gson().fromJson(json.replace('\'', '"'), type);
    }

    /** Answers the next request with answer (no answer when null), makes the call, waits for its callback. */
    @SuppressWarnings("unchecked")
    private <T> T call(String answer, Consumer<Controller.ApiControllerCallback> call) throws InterruptedException {
        // With a null answer nothing is queued and request is later left null; the tests pass null
        // only with createStatusCheck, a stopped server or no network.
        if (answer != null) {
            server.enqueue(new MockResponse().setBody(answer.replace('\'', '"')));
        }
        // Cleared so the wait below stops on this call's callback and not on one left over from an
        // earlier call.
        result = null;
        call.accept((r, s) -> {
            result = r;
            sent = s;
        });
        // Up to 250 rounds of running what is posted to the main looper, with 20 ms sleeps between
        // them, which bounds the wait at about 5 seconds; if no callback arrives, result stays
        // null and the next statements fail the test.
        for (int i = 0; i < 250 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Waits at most one second; takeRequest returns null when nothing arrived, which makes a
        // following expect fail.
        request = answer == null ? null : server.takeRequest(1, TimeUnit.SECONDS);
        // The unchecked cast only takes effect at the caller's assignment, so a model of another
        // type than the variable fails there with ClassCastException.
        return (T) result.getAPIOutputModel();
    }

    /**
     * Method and path are joined into one string so a failure shows both; a null token means the
     * header must be absent.
     */
    private void expect(String method, String pathAndQuery, String token, String body) {
        assertEquals(method + " " + pathAndQuery, request.getMethod() + " " + request.getPath());
        assertEquals("qikdelivery", request.getHeader("x-app-name"));
        assertEquals(token, request.getHeader("x-access-token"));
        // readUtf8 drains the recorded body, so expect can run only once per request.
        assertEquals(body.replace('\'', '"'), request.getBody().readUtf8());
    }

    /**
     * Status and message are joined as text, so a null message compares as "null" and a status can
     * be "true", "200" or "121".
     */
    private void gave(String status, String message) {
        assertTrue(sent);
        assertEquals(status + "|" + message, result.getStatusCode() + "|" + result.getMessage());
    }

    @Test
    public void signInRequestsAnOtpLogsInByOtpOrPasswordAndLogsOutEverywhere() throws Exception {
        call("{'Success':true,'Data':'OTP sent'}", cb -> Controller.getLoginOtpData("919876543210", ctx, cb));
        expect("GET", "/smsService/otpService/sendOTP?contactNumber=919876543210", null, "");
        // Success true and Data "OTP sent" come back as status "true" and message "true", so this
        // call reports the Success value twice rather than the Data text.
        gave("true", "true");
        String answer = "{'Success':true,'token':'t2','Data':{'deliveryPartnerID':'dp1','contactNumber':919876543210},"
                + "'profile':{'firstName':'ravi','lastName':'kumar'}}";
        LoginOutputModel byOtp = call(answer, cb -> Controller.OtpLogin("919876543210", "otp", "0042", ctx, cb));
        // The body's token field holds the login type given as the third argument, and deviceName
        // is "DeliveryPartner" followed by the number.
        expect("POST", "/deliveryPartner/otpBasedLogin?contactNumber=919876543210&otp=0042", null,
                "{'token':'otp','deviceName':'DeliveryPartner919876543210'}");
        gave("200", null);
        assertEquals("t2 dp1 919876543210 ravi kumar", byOtp.getToken() + " " + byOtp.getData().getDeliveryPartnerID() + " "
                + byOtp.getData().getContactNumber() + " " + byOtp.getProfile().getFirstName() + " " + byOtp.getProfile().getLastName());
        LoginOutputModel byPassword = call(answer, cb -> Controller.PasswordLogin("919876543210", "password", "rider123", ctx, cb));
        expect("POST", "/deliveryPartner/login", null,
                "{'token':'password','deviceName':'DeliveryPartner919876543210','contactNumber':'919876543210','password':'rider123'}");
        assertEquals("t2 dp1", byPassword.getToken() + " " + byPassword.getData().getDeliveryPartnerID());
        // Unlike OTP sending, this call puts the Data text into the message.
        call("{'Success':true,'Data':'Logged out from 2 devices'}", cb -> Controller.logOutFromAllDevice("dp1", ctx, cb));
        expect("POST", "/deliveryPartner/logoutAll/dp1", null, "");
        gave("true", "Logged out from 2 devices");
    }

    @Test
    public void platformConfigComesWholeWithDefaultsForWhatIsMissing() throws Exception {
        // Called with a null login, and no x-access-token header is expected.
        GetPlatformConfigOutputModel config = call("{'Success':true,'Data':{'config':{'vendorType':'RESTAURANT','loginOption':'otp',"
                + "'links':{'terms':'t','privacy':'p'}},'loginPassword':true,'countryCode':44}}", cb -> Controller.getPlatformConfig(null, ctx, cb));
        expect("GET", "/aggregator/deliveryRadius/getPlatformConfig", null, "");
        gave("200", null);
        GetPlatformConfigDataModel data = config.getData();
        // The answer has no wallet key, yet the expected text ends with true, so that value comes
        // from the model's own default; countryCode 44 and loginPassword pass through unchanged.
        assertEquals("RESTAURANT otp t p true 44 true", data.getConfig().getVendorType() + " " + data.getConfig().getLoginOption() + " "
                + data.getConfig().getLinks().getTerms() + " " + data.getConfig().getLinks().getPrivacy() + " "
                + data.isLoginPassword() + " " + data.getCountryCode() + " " + data.isWallet());
    }

    @Test
    public void orderDetailsStatusUpdateAndCustomerRating() throws Exception {
        // Reused below with its status replaced, so the same order answers both the details and
        // the status update.
        String order = "{'Success':true,'Data':{'status':'REACHED_PARTNER','order':{'_id':'o1','status':'READY','paymentType':'COD'}}}";
        OrderDetailsModel details = call(order, cb -> Controller.getOrdersDetails(login, "o1", ctx, cb));
        expect("POST", "/deliveryPartner/getOrderDetails/o1", "tk", "");
        assertTrue(details.isSuccess());
        assertEquals("REACHED_PARTNER o1 READY COD", details.getData().getStatus() + " " + details.getData().getOrder().get_id() + " "
                + details.getData().getOrder().getStatus() + " " + details.getData().getOrder().getPaymentType());
        UpdateOrderStatusModel delivered = call(order.replace("REACHED_PARTNER", "DELIVERED"),
                cb -> Controller.updateOrderStatus(true, true, "DELIVERED", "at the door", "o1", 12.97, 77.59, login, ctx, cb));
        // Bodies are compared as exact strings, so key order matters; the two numeric arguments
        // appear in the coordinates array in the order they were passed.
        expect("POST", "/deliveryPartner/updateOrderStatus", "tk", "{'status':'DELIVERED','collected':true,'orderID':'o1',"
                + "'deliveryPartnerID':'dp1','message':'at the door','location':{'type':'Point','coordinates':[12.97,77.59]}}");
        assertTrue(delivered.isSuccess());
        assertEquals("DELIVERED", delivered.getData().getStatus());
        // With the second flag false the collected key is left out entirely rather than sent as
        // false.
        call(order, cb -> Controller.updateOrderStatus(true, false, "PICKED_UP", "", "o1", 12.97, 77.59, login, ctx, cb));
        expect("POST", "/deliveryPartner/updateOrderStatus", "tk", "{'status':'PICKED_UP','orderID':'o1','deliveryPartnerID':'dp1',"
                + "'message':'','location':{'type':'Point','coordinates':[12.97,77.59]}}");
        RateCUstomerInputModel rating = new RateCUstomerInputModel();
        rating.setOrderID("o1");
        rating.setRating(4.5f);
        rating.setReview("kind");
        GenericAPIResponseModel rated = call(OK, cb -> Controller.rateCustomer(rating, login, ctx, cb));
        // The float 4.5f is written as 4.5.
        expect("POST", "/deliveryPartner/customerOrderFeedback", "tk", "{'orderID':'o1','rating':4.5,'review':'kind'}");
        assertTrue(rated.isSuccess());
    }

    @Test
    public void partnerOnlineFlagLocationPushTokenProfilePictureAndAddress() throws Exception {
        GenericAPIResponseModel online = call(OK, cb -> Controller.partnerStatusUpdate(true, login, ctx, cb));
        expect("POST", "/deliveryPartner/updatePartnerStatus", "tk", "{'status':true}");
        assertTrue(online.isSuccess());
        // createStatusCheck is driven by hand because it calls back only when no answer came;
        // through call it would wait the full 5 seconds and then fail on a null result.
        server.enqueue(new MockResponse().setBody("{}"));
        Controller.createStatusCheck("dp1", 12.97, 77.59, ctx, (r, s) -> result = r);
        // Waits up to 5 seconds for the request itself; this call sends no x-access-token header.
        request = server.takeRequest(5, TimeUnit.SECONDS);
        expect("POST", "/deliveryPartner/addLocation", null,
                "{'deliverPartnerStatusCheck':{'deliveryPartnerID':'dp1','location':{'type':'Point','coordinates':[12.97,77.59]}}}");
        GenericAPIResponseModel pushToken = call(OK, cb -> Controller.updateFCMToken("old", "new", login, ctx, cb));
        expect("POST", "/deviceManagement/updateDeviceRegistration", "tk", "{'prevToken':'old','newToken':'new'}");
        assertTrue(pushToken.isSuccess());
        // The address is read from a top-level address key beside Data, not from inside Data.
        ProfileOutputModel profile = call("{'Success':true,'Data':{'firstName':'ravi'},'address':{'addressLine1':'4 Lake View',"
                + "'city':'Bengaluru','pincode':'560038'}}", cb -> Controller.getProfile(login, ctx, cb));
        expect("GET", "/deliveryPartner/completeDetails?deliveryPartnerID=dp1", "tk", "");
        assertEquals("4 Lake View Bengaluru 560038", profile.getAddress().getAddressLine1() + " " + profile.getAddress().getCity() + " "
                + profile.getAddress().getPincode());
        call(OK, cb -> Controller.saveProfile(login, "img-1.png", ctx, cb));
        // The image name is wrapped as the only entry of userProfile.assets.
        expect("POST", "/deliveryPartner/updateProfile", "tk", "{'userProfile':{'assets':[{'image':'img-1.png'}]}}");
        gave("true", "true");
        // Gson leaves unset fields null and skips nulls when writing, so the body below carries
        // only these four keys, in this order.
        AddressBookModel address = model("{'name':'ravi','addressLine1':'9 New Street','city':'Bengaluru','contactNumber':'91987'}", AddressBookModel.class);
        GenericAPIResponseModel saved = call(OK, cb -> Controller.updateAddressDetails(address, login, ctx, cb));
        expect("POST", "/deliveryPartner/updateAddress?deliveryPartnerID=dp1", "tk",
                "{'userAddress':{'name':'ravi','addressLine1':'9 New Street','city':'Bengaluru','contactNumber':'91987'}}");
        assertTrue(saved.isSuccess());
    }

    @Test
    public void dashboardTodaysFiguresAndCurrentOrder() throws Exception {
        DashboardOrdersEarningsOutputModel today = call("{'Success':true,'Data':{'totalOrders':3,'totalEarnings':115.5}}",
                cb -> Controller.getDashboardEarning(login, ctx, cb));
        expect("GET", "/deliveryPartner/getOrdersEarningsDashboard", "tk", "");
        // 3 orders and 115.5 earnings pass through as numbers.
        assertEquals("3 115.5", today.getData().getTotalOrders() + " " + today.getData().getTotalEarnings());
        DashboardOrderModel current = call("{'Success':true,'Data':{'status':true,'order':{'status':'ACCEPTED','order':{'_id':'o1'}}}}",
                cb -> Controller.getDashboardOrder(login, ctx, cb));
        expect("GET", "/deliveryPartner/statusCheck?deliveryPartnerID=dp1", "tk", "");
        gave("200", null);
        assertEquals("true ACCEPTED o1", current.getData().isStatus() + " " + current.getData().getOrder().getStatus() + " "
                + current.getData().getOrder().getOrder().get_id());
    }

    @Test
    public void earningsAndAllOrdersPages() throws Exception {
        // A fragment: a one-element array, then the paging fields and the outer closing brace, so
        // prefixing it with an opening brace and a key such as earnings or Data gives one complete
        // answer.
        String day = "[{'_id':'2026/12/17','totalOrders':1,'totalEarnings':40,'tips':[10],'orders':[{'_id':'d01','earning':40}]}],"
                + "'totalPages':3,'totalCount':23}";
        EarningsOutputModel earnings = call("{'Success':true,'earnings':" + day, cb -> Controller.loadEarnings(login, 2, 10, ctx, cb));
        // loadEarnings(login, 2, 10) sends page 2 with 10 items per page, and adds the partner ID
        // to the query, which getAllOrders does not.
        expect("POST", "/deliveryPartner/getEarnings?deliveryPartnerID=dp1", "tk", "{'itemPerPage':10,'page':2}");
        EarningResponseModel first = earnings.getEarnings().get(0);
        // Whole numbers in the answer print as 40.0 and [10.0], so these fields hold doubles and
        // tips prints through the list's toString.
        assertEquals("2026/12/17 1 40.0 [10.0] d01 40.0 3 23", first.get_id() + " " + first.getTotalOrders() + " " + first.getTotalEarnings()
                + " " + first.getTips() + " " + first.getOrders().get(0).get_id() + " " + first.getOrders().get(0).getEarning() + " "
                + earnings.getTotalPages() + " " + earnings.getTotalCount());
        OrderListOutputModel orders = call("{'Success':true,'Data':" + day, cb -> Controller.getAllOrders(login, 1, 10, ctx, cb));
        expect("POST", "/deliveryPartner/getAllOrders", "tk", "{'itemPerPage':10,'page':1}");
        assertEquals("2026/12/17 d01 3 23", orders.getData().get(0).get_id() + " " + orders.getData().get(0).getOrders().get(0).get_id()
                + " " + orders.getTotalPages() + " " + orders.getTotalCount());
    }

    @Test
    public void supportHistoryCreateAndUpdate() throws Exception {
        String entry = "{'_id':'sp1','notes':[{'note':'where is the shop?','type':'partner','userDetails':{'name':'ravi kumar'}}]}";
        ResponseHistoryOutputModel history = call("{'Success':true,'Data':[" + entry + "]}",
                cb -> Controller.getSupportHistoryDetailsApi(ctx, "o1", login, cb));
        // The path ends in a slash and the order ID travels in the body.
        expect("POST", "/customerSupport/listPartnerSupport/", "tk", "{'orderID':'o1'}");
        ResponseHistoryModel note = history.getData().get(0).getNotes().get(0);
        assertEquals("sp1 where is the shop? partner ravi kumar", history.getData().get(0).get_id() + " " + note.getNote() + " "
                + note.getType() + " " + note.getUserDetails().getName());
        call("{'Success':true,'Data':[]}", cb -> Controller.getSupportHistoryDetailsApi(ctx, "", login, cb));
        // An empty order ID drops the key and leaves an empty object as the body.
        expect("POST", "/customerSupport/listPartnerSupport/", "tk", "{}");
        // Only order._id is set; createChatSupport takes the order ID from it.
        OrderDataModel order = model("{'order':{'_id':'o1'}}", OrderDataModel.class);
        SupportOutputModel created = call("{'Success':true,'Data':" + entry + "}",
                cb -> Controller.createChatSupport("where is the shop?", order, login, ctx, cb));
        expect("POST", "/customerSupport/createSupport", "tk", "{'deliveryPartnerID':'dp1','note':'where is the shop?','orderID':'o1'}");
        assertEquals("sp1 where is the shop?", created.getData().get_id() + " " + created.getData().getNotes().get(0).getNote());
        SupportOutputModel updated = call("{'Success':true,'Data':" + entry + "}", cb -> Controller.updateChatSupport("found it", "sp1", login, ctx, cb));
        // The support entry's ID goes into the path; the body holds the partner and the new note.
        expect("POST", "/customerSupport/updateSupport/sp1", "tk", "{'deliveryPartnerID':'dp1','note':'found it'}");
        assertEquals("sp1", updated.getData().get_id());
    }

    /**
     * LinkedHashMap keeps insertion order, so outcomes writes its lines in the same order as the
     * expected text blocks, with createStatusCheck last.
     */
    private Map<String, Consumer<Controller.ApiControllerCallback>> everyCall() {
        Map<String, Consumer<Controller.ApiControllerCallback>> calls = new LinkedHashMap<>();
        calls.put("getPlatformConfig", cb -> Controller.getPlatformConfig(login, ctx, cb));
        calls.put("getLoginOtpData", cb -> Controller.getLoginOtpData("91987", ctx, cb));
        calls.put("OtpLogin", cb -> Controller.OtpLogin("91987", "otp", "0042", ctx, cb));
        calls.put("PasswordLogin", cb -> Controller.PasswordLogin("91987", "password", "pw", ctx, cb));
        calls.put("logOutFromAllDevice", cb -> Controller.logOutFromAllDevice("dp1", ctx, cb));
        calls.put("getOrdersDetails", cb -> Controller.getOrdersDetails(login, "o1", ctx, cb));
        calls.put("updateOrderStatus", cb -> Controller.updateOrderStatus(false, false, "PICKED_UP", "", "o1", 1.0, 2.0, login, ctx, cb));
        calls.put("rateCustomer", cb -> Controller.rateCustomer(new RateCUstomerInputModel(), login, ctx, cb));
        calls.put("partnerStatusUpdate", cb -> Controller.partnerStatusUpdate(true, login, ctx, cb));
        calls.put("updateFCMToken", cb -> Controller.updateFCMToken("a", "b", login, ctx, cb));
        calls.put("getProfile", cb -> Controller.getProfile(login, ctx, cb));
        calls.put("saveProfile", cb -> Controller.saveProfile(login, "img", ctx, cb));
        calls.put("updateAddressDetails", cb -> Controller.updateAddressDetails(new AddressBookModel(), login, ctx, cb));
        calls.put("getDashboardEarning", cb -> Controller.getDashboardEarning(login, ctx, cb));
        calls.put("getDashboardOrder", cb -> Controller.getDashboardOrder(login, ctx, cb));
        calls.put("loadEarnings", cb -> Controller.loadEarnings(login, 1, 10, ctx, cb));
        calls.put("getAllOrders", cb -> Controller.getAllOrders(login, 1, 10, ctx, cb));
        calls.put("getSupportHistoryDetailsApi", cb -> Controller.getSupportHistoryDetailsApi(ctx, "o1", login, cb));
        calls.put("createChatSupport", cb -> Controller.createChatSupport("n", model("{'order':{}}", OrderDataModel.class), login, ctx, cb));
        calls.put("updateChatSupport", cb -> Controller.updateChatSupport("n", "sp1", login, ctx, cb));
        calls.put("createStatusCheck", cb -> Controller.createStatusCheck("dp1", 1.0, 2.0, ctx, cb));
        return calls;
    }

    /** Each call given answer: "name status|message" a line, with the generic model's Success when one is attached. */
    private String outcomes(String answer) throws InterruptedException {
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, Consumer<Controller.ApiControllerCallback>> call : everyCall().entrySet()) {
            // createStatusCheck calls back only when no answer came
            if (answer != null && call.getKey().equals("createStatusCheck")) {
                // createStatusCheck is still run when answer is null, so the stopped-server and
                // offline cases cover all 21 entries.
                continue;
            }
            // Each call queues its own copy of the answer, so every entry gets the same one.
            Object model = call(answer, call.getValue());
            assertTrue(sent);
            String message = result.getMessage();
            // The generic error text is swapped for its resource name, so the expected tables do
            // not depend on its wording.
            message = ctx.getString(R.string.exception_api_message).equals(message) ? "exception_api_message" : message;
            out.append(call.getKey()).append(' ').append(result.getStatusCode()).append('|').append(message)
                    .append(model == null ? "" : " Success=" + ((GenericAPIResponseModel) model).isSuccess()).append('\n');
        }
        return out.toString();
    }

    @Test
    public void refusedAnswersPassOnTheStatusAndMessageEachCallSetsOut() throws Exception {
        // With Success false, Error "wrong" and Data "why", calls differ in what they report as
        // message: "false", the Error text, the Data text or the generic error text. The three
        // generic-model calls report status true or 200 and pass on the parsed model.
        assertEquals("""
                getPlatformConfig false|false
                getLoginOtpData false|wrong
                OtpLogin false|wrong
                PasswordLogin false|wrong
                logOutFromAllDevice false|why
                getOrdersDetails false|false
                updateOrderStatus false|why
                rateCustomer true|null Success=false
                partnerStatusUpdate 200|null Success=false
                updateFCMToken true|null Success=false
                getProfile false|why
                saveProfile false|false
                updateAddressDetails false|false
                getDashboardEarning false|why
                getDashboardOrder false|why
                loadEarnings false|false
                getAllOrders false|false
                getSupportHistoryDetailsApi false|exception_api_message
                createChatSupport false|false
                updateChatSupport false|false
                """, outcomes("{'Success':false,'Error':'wrong','Data':'why'}"));
    }

    @Test
    public void loginMarkersComeBackAsTheMessageWithNoModel() throws Exception {
        for (String marker : new String[] {"PROCCEED_NEW_REGISTRATION", "ALREADY_LOGGED_IN"}) {
            // Success given as the string TRUE comes back unchanged as the status, so the status
            // is the raw Success text; the model is null when Data is one of these markers.
            assertNull(call("{'Success':'TRUE','Data':'" + marker + "'}", cb -> Controller.OtpLogin("91987", "otp", "0042", ctx, cb)));
            gave("TRUE", marker);
            assertNull(call("{'Success':true,'Data':'" + marker + "'}", cb -> Controller.PasswordLogin("91987", "password", "pw", ctx, cb)));
            gave("true", marker);
        }
    }

    @Test
    public void noAnswerAndAnAnswerWithoutSuccessReport121() throws Exception {
        // With no Success key, each call reports status 121 except the three generic-model calls,
        // which keep their usual status and pass on a model whose isSuccess is false.
        assertEquals("""
                getPlatformConfig 121|exception_api_message
                getLoginOtpData 121|exception_api_message
                OtpLogin 121|exception_api_message
                PasswordLogin 121|exception_api_message
                logOutFromAllDevice 121|exception_api_message
                getOrdersDetails 121|exception_api_message
                updateOrderStatus 121|exception_api_message
                rateCustomer true|null Success=false
                partnerStatusUpdate 200|null Success=false
                updateFCMToken true|null Success=false
                getProfile 121|exception_api_message
                saveProfile 121|exception_api_message
                updateAddressDetails 121|exception_api_message
                getDashboardEarning 121|exception_api_message
                getDashboardOrder 121|exception_api_message
                loadEarnings 121|exception_api_message
                getAllOrders 121|exception_api_message
                getSupportHistoryDetailsApi 121|exception_api_message
                createChatSupport 121|exception_api_message
                updateChatSupport 121|exception_api_message
                """, outcomes("{'Data':'why'}"));
        // With the server stopped no answer can come, so every entry, createStatusCheck included,
        // is expected to report 121.
        server.shutdown();
        assertEquals(everyCall().keySet().stream().map(name -> name + " 121|exception_api_message\n").collect(Collectors.joining()), outcomes(null));
    }

    @Test
    public void withoutAConnectionNothingIsSentAndTheCallbackSaysSo() throws Exception {
        // Leaves no active network in the shadowed ConnectivityManager; each call must then report
        // status false, the check-internet text and sent false.
        shadowOf(ctx.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        for (Consumer<Controller.ApiControllerCallback> call : everyCall().values()) {
            call(null, call);
            assertEquals("false|" + ctx.getString(R.string.check_internet_message) + "|false", result.getStatusCode() + "|" + result.getMessage() + "|" + sent);
        }
        // Shows that no call reached the server while offline.
        assertEquals(0, server.getRequestCount());
    }
}
