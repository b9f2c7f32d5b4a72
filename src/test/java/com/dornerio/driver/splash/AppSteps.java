package com.dornerio.driver.splash;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dornerio.driver.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.robolectric.Shadows.shadowOf;

/** Shared by the launch, sign-in, OTP and home tests. */
public class AppSteps {
    public static final String LOGIN = "{\"Success\":true,\"token\":\"tk\",\"Data\":{\"deliveryPartnerID\":\"dp1\","
            + "\"contactNumber\":919876543210},\"profile\":{\"firstName\":\"a\",\"lastName\":\"b\"}}";

    /** The app's backend (started by url()): a path answers the JSON put under it; its last call goes under "sent " + path. */
    public static Map<String, String> backend() {
        Map<String, String> answers = new ConcurrentHashMap<>();
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                answers.put("sent " + path, request.getPath() + " " + request.getBody().readUtf8());
                return answers.containsKey(path) ? new MockResponse().setBody(answers.get(path)) : new MockResponse().setResponseCode(404);
            }
        });
        System.setProperty("server.url", server.url("/").toString());
        return answers;
    }

    /** Runs the main looper until done holds, 5 s at most. */
    public static boolean until(BooleanSupplier done) {
        for (int i = 0; i < 250; i++) {
            if (done.getAsBoolean()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(20_000_000);
        }
        return false;
    }

    /** The next screen the app starts, waited for. */
    public static Intent nextStarted() {
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The simple class name of the screen an intent opens. */
    public static String screen(Intent intent) {
        return intent.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    public static boolean toastShows(String message) {
        return until(() -> message.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    public static boolean dialogShows(String message) {
        return until(() -> ShadowDialog.getLatestDialog() != null && message.equals(((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.dialogMessageTextView)).getText().toString()));
    }
}
