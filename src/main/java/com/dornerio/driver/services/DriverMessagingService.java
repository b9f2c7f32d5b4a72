package com.dornerio.driver.services;

import android.content.Intent;

import com.dornerio.driver.api_controller.Controller;
import com.dornerio.driver.custom_helper_classes.EcomProductRiderBaseActivity;
import com.dornerio.driver.localsession.Session;
import com.dornerio.driver.otp.LoginOutputModel;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Relays each push message to the screens as the NEW_MESSAGE_RECEIVED broadcast (title,
 * message_id, body), and reports a new push token to the backend.
 */
public class DriverMessagingService extends FirebaseMessagingService {

    private static final String FCM_TOKEN = "FCM_TOKEN";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        // The receivers are registered RECEIVER_NOT_EXPORTED, so the broadcast stays in this app.
        Intent intent = new Intent("NEW_MESSAGE_RECEIVED").setPackage(getPackageName());
        intent.putExtra("title", notification != null ? notification.getTitle() : data.get("title"));
        intent.putExtra("body", notification != null ? notification.getBody() : data.get("body"));
        intent.putExtra("message_id", data.get("message_id"));
        sendBroadcast(intent);
    }

    /**
     * Keeps the new token; a signed-in partner's backend record swaps the previous one for it.
     */
    @Override
    public void onNewToken(String token) {
        Session session = new Session(getApplicationContext());
        String prevToken = Session.getString(FCM_TOKEN);
        session.putString(FCM_TOKEN, token);
        LoginOutputModel loginOutputModel = EcomProductRiderBaseActivity.getLoggedInModelData();
        if (loginOutputModel != null) {
            Controller.updateFCMToken(prevToken, token, loginOutputModel, this, (apiResultModel, status) -> {
            });
        }
    }
}
