package com.caldazo.lio.api;

import android.content.Context;

import com.parse.ParseCloud;
import com.parse.FunctionCallback;

import java.util.HashMap;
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

    public void acceptUser(String userId, FunctionCallback callback) {
        ApiRequest request = new ApiRequest(this);
        request.path = "users/accept";
        request.body = new JSONObject();
        try {
            // Any JSONException is ignored, and the request is still sent.
            request.body.put("accepted_user_id", userId);
        } catch (JSONException e) {

        }
        // A null callback is replaced by AcceptCallback, whose done method ignores both arguments.
        request.callback = (callback != null ? callback : new AcceptCallback(this));
        this.executor.submit(request);
    }

    public void rejectUser(String userId, FunctionCallback callback) {
        ApiRequest request = new ApiRequest(this);
        request.path = "users/reject";
        request.body = new JSONObject();
        try {
            request.body.put("rejected_user_id", userId);
        } catch (JSONException e) {

        }
        // A null callback is replaced by RejectCallback, whose done method ignores both arguments.
        request.callback = (callback != null ? callback : new RejectCallback(this));
        this.executor.submit(request);
    }

    /**
     * Runs the find_conversation cloud function in the background. The callback gets the
     * conversation map when the other user has liked this one too, or an empty map otherwise.
     */
    public void findConversation(String userId, FunctionCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("user_id", userId);
        ParseCloud.callFunctionInBackground("find_conversation", params, callback);
    }

    /**
     * Tells the backend the user's profile was viewed; callback must not be null.
     */
    public void recordView(String userId, FunctionCallback callback) {
        ApiRequest request = new ApiRequest(this);
        request.path = "users/view";
        request.body = new JSONObject();
        try {
            request.body.put("viewed_user_id", userId);
        } catch (JSONException e) {

        }
        request.callback = callback;
        this.executor.submit(request);
    }
}
