// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: a service whose hooks receive
// messages and new tokens. Nothing connects to Firebase; a host hands messages in by calling
// onMessageReceived itself.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }
}
