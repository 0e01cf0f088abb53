package com.caldazo.lio.api;

import com.parse.ParseFacebookUtils;
import com.parse.FunctionCallback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONObject;

/**
 * body, callback and path must all be set before the request is submitted to the executor.
 */
public class ApiRequest implements Runnable {
    public JSONObject body;
    public FunctionCallback callback;
    public String path;

    final ApiClient client;

    public ApiRequest(ApiClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        IOException exception = null;
        // Makes at most three attempts. Only IOException causes a retry; any other exception ends
        // the task without a callback.
        int retries = 0, maxRetries = 3;

        while (retries < maxRetries) {
            try {
                final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                OkHttpClient httpClient = new OkHttpClient();
                RequestBody requestBody = RequestBody.create(JSON, this.body.toString());

                // The header is rebuilt on every attempt from ParseFacebookUtils.getSession().getAccessToken().
                Request request = new Request.Builder()
                        .url("https://backend.example/" + this.path)
                        .header("Authorization", "Token token=" + ParseFacebookUtils.getSession().getAccessToken())
                        .post(requestBody)
                        .build();

                // Any HTTP status, including errors, counts as a completed attempt and is not
                // retried.
                Response response = httpClient.newCall(request).execute();
                // a later attempt succeeded, so earlier failures no longer count
                exception = null;
                this.callback.done(response, null);
                // No callback reads the body; closing it lets the connection go back to the pool.
                response.body().close();
                break;

            } catch (IOException e) {
                exception = e;
                retries++;
            }
        }

        // After three I/O failures, the callback receives done(null, null), and the IOException
        // itself is not passed on.
        if (exception != null) {
            this.callback.done(null, null);
        }
    }
}
