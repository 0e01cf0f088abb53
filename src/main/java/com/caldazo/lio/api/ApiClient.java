package com.caldazo.lio.api;

import android.content.Context;

import com.parse.g;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each call queues one request on a pool of five threads and returns immediately.
 */
public class ApiClient {
    private Context context;
    private ExecutorService executor;

    public ApiClient(Context context) {
        this.context = context;
        this.executor = Executors.newFixedThreadPool(5);
    }

    public void acceptUser(String userId, g callback) {
        ApiRequest request = new ApiRequest(this);
        request.path = "users/accept";
        request.body = new JSONObject();
        try {
            // Any JSONException is ignored, and the request is still sent.
            request.body.put("accepted_user_id", userId);
        } catch (JSONException e) {

        }
        // A null callback is replaced by AcceptCallback, whose a method ignores both arguments.
        request.callback = (callback != null ? callback : new AcceptCallback(this));
        this.executor.submit(request);
    }

    public void rejectUser(String userId, g callback) {
        ApiRequest request = new ApiRequest(this);
        request.path = "users/reject";
        request.body = new JSONObject();
        try {
            request.body.put("rejected_user_id", userId);
        } catch (JSONException e) {

        }
        // A null callback is replaced by RejectCallback, whose a method ignores both arguments.
        request.callback = (callback != null ? callback : new RejectCallback(this));
        this.executor.submit(request);
    }
}
