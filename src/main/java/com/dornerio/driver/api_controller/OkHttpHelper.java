/*
 * The public enqueue methods build a Request through request(), which sets the address and
 * headers, and then pass it to enqueue(), which runs it on the one shared client. Both outcomes go
 * through deliver(), so a failed call and a failed body read both reach the callback as (null, 0).
 * No state is kept between calls other than the client and the media type.
 */
package com.dornerio.driver.api_controller;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends requests on OkHttp's threads through one shared client and reports back on the main
 * thread. The response is null when no answer came; otherwise it is the body text, whatever the
 * HTTP code.
 */
public class OkHttpHelper {

    /**
     * Every POST body gets this content type, including text passed to the String overload.
     */
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /**
     * A single static client for all calls, so they share OkHttp's connection pool and dispatcher
     * threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public interface EnqueueCallback {
        /**
         * code is 0 only when no HTTP status could be used, and response is then null.
         */
        void onComplete(String response, int code);
    }

    /**
     * A GET carries no body, so body is not sent.
     */
    public static void enqueueGET(JSONObject body, LinkedHashMap<String, String> headers, String url, EnqueueCallback callback) {
        enqueue(request(headers, url).get().build(), callback);
    }

    public static void enqueuePOST(JSONObject body, LinkedHashMap<String, String> headers, String url, EnqueueCallback callback) {
        // The object is turned into text with toString() and then takes the same path as the
        // String overload.
        enqueuePOST(body.toString(), headers, url, callback);
    }

    public static void enqueuePOST(String body, LinkedHashMap<String, String> headers, String url, EnqueueCallback callback) {
        enqueue(request(headers, url).post(RequestBody.create(body, JSON)).build(), callback);
    }

    private static Request.Builder request(LinkedHashMap<String, String> headers, String url) {
        Request.Builder builder = new Request.Builder().url(url);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // header() replaces any earlier value under the same name, and headers are set in the
            // map's insertion order.
            builder.header(header.getKey(), header.getValue());
        }
        return builder;
    }

    private static void enqueue(Request request, EnqueueCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // No connection, a timeout or a cancelled call all end here.
                deliver(callback, null, 0);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // string() reads the whole body into memory, so an error during the read still
                    // gives (null, 0) even though a status arrived.
                    deliver(callback, response.body().string(), response.code());
                } catch (IOException e) {
                    deliver(callback, null, 0);
                } finally {
                    // Closing hands the connection back to the pool. The text has already been
                    // read, so the posted callback does not depend on it.
                    response.close();
                }
            }
        });
    }

    private static void deliver(EnqueueCallback callback, String response, int code) {
        // Posting to the main looper lets callbacks touch views, and the callback runs after the
        // main thread's current work.
        new Handler(Looper.getMainLooper()).post(() -> callback.onComplete(response, code));
    }
}
