/*
 * Sends requests through one shared OkHttpClient and turns each answer into SimpleCallback calls
 * on the main thread. get() puts the params into the query string and post() puts them into a form
 * body; both pass to request(). request() calls onBeforeRequest on the caller's thread and
 * enqueues the call. It then reads the body on OkHttp's thread, parses it with Gson unless the
 * callback wants String, and posts onResponse followed by onSuccess or onError through a
 * main-looper Handler.
 */
package com.jalvidor.decorationapp.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;

/**
 * Asynchronous form POST and GET. Parameter values are sent as their text; the callback runs
 * on the main thread.
 */
public class OkHttpHelper {

    private static OkHttpHelper mInstance;

    private OkHttpClient mHttpClient;
    private Gson mGson;
    private Handler mHandler;

    private OkHttpHelper() {
        mHttpClient = new OkHttpClient();
        mGson = new Gson();
        // Bound to the main looper, so callbacks reach the UI thread whichever thread OkHttp
        // answers on.
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static synchronized OkHttpHelper getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpHelper();
        }
        return mInstance;
    }

    public <T> void get(String url, Map<String, Object> params, SimpleCallback<T> callback) {
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // String.valueOf sends a null value as the text "null" and any other value as its
                // toString().
                builder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        request(new Request.Builder().url(builder.build()).get().build(), callback);
    }

    public <T> void post(String url, Map<String, Object> params, SimpleCallback<T> callback) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                builder.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        request(new Request.Builder().url(url).post(builder.build()).build(), callback);
    }

    /**
     * Package-private so OkUploadHttpHelper can send its own prebuilt request through the same
     * callback path.
     */
    void request(final Request request, final SimpleCallback callback) {
        // Runs on the caller's thread before enqueue, so a dialog shown here, as SpotsCallBack
        // does, is already up before any answer can arrive.
        callback.onBeforeRequest(request);
        mHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                callbackError(callback, null, -1, e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Any code outside 200–299 ends in onError with that code; for example, 404 gives
                // code 404 and an IOException reading "HTTP 404".
                if (!response.isSuccessful()) {
                    callbackError(callback, response, response.code(),
                            new IOException("HTTP " + response.code()));
                    return;
                }
                String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    callbackError(callback, response, response.code(), e);
                    return;
                }
                // mType is String.class when the callback subclass names String or leaves T
                // unresolved, and the raw text is then delivered unparsed.
                if (callback.mType == String.class) {
                    callbackSuccess(callback, response, body);
                } else {
                    try {
                        // Gson parse errors are RuntimeExceptions, so they are caught here and a
                        // malformed body reaches onError with the HTTP code instead of escaping on
                        // OkHttp's thread.
                        callbackSuccess(callback, response, mGson.fromJson(body, callback.mType));
                    } catch (RuntimeException e) {
                        callbackError(callback, response, response.code(), e);
                    }
                }
            }
        });
    }

    private void callbackSuccess(final SimpleCallback callback, final Response response, final Object result) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // onResponse always runs first, so a subclass can close its progress UI before the
                // result is handled.
                callback.onResponse();
                callback.onSuccess(response, result);
            }
        });
    }

    private void callbackError(final SimpleCallback callback, final Response response, final int code, final Exception e) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse();
                callback.onError(response, code, e);
            }
        });
    }
}
