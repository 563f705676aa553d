/*
 * Every request goes through send, which enqueues it on one shared OkHttp client and posts the
 * outcome to the main thread. The public methods differ only in how they build the Request, by
 * URL, form body or a method code, and the alternative names call them directly. HttpCallback then
 * routes failures through a chain of default methods, so a caller overrides only the level of
 * detail it needs.
 */
package com.example.ahuang.fashion.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the app's requests through one shared OkHttp client. Every outcome reaches the
 * HttpCallback on the main thread, so a callback may touch views as well as post to a handler.
 */
public class HttpUtils {

    /** HTTP methods by the code that request(int, ...) takes; the callers pass 2 to delete. */
    private static final String[] METHODS = {"GET", "POST", "DELETE", "PUT"};

    /**
     * Created on the first getInstance call and kept for the life of the process; the synchronized
     * method ensures only one is made.
     */
    private static HttpUtils instance;

    /**
     * A single client means all requests share one connection pool and one dispatcher.
     */
    private final OkHttpClient client = new OkHttpClient();

    private HttpUtils() {
    }

    /**
     * The context is not used, and any value, including null, returns the same instance.
     */
    public static synchronized HttpUtils getInstance(Context context) {
        if (instance == null) {
            instance = new HttpUtils();
        }
        return instance;
    }

    public static HttpUtils from(Context context) {
        return getInstance(context);
    }

    public void get(String url, HttpCallback callback) {
        // Request.Builder.url throws IllegalArgumentException on the caller's thread for text that
        // is not an http or https address. In that case no callback is called.
        send(new Request.Builder().url(url).build(), callback);
    }

    public void doGet(String url, HttpCallback callback) {
        get(url, callback);
    }

    public void httpGet(String url, HttpCallback callback) {
        get(url, callback);
    }

    public void request(String url, HttpCallback callback) {
        get(url, callback);
    }

    public void sendRequest(String url, HttpCallback callback) {
        get(url, callback);
    }

    /** The body is a FormBody or MultipartBody built by the caller. */
    public void post(String url, RequestBody body, HttpCallback callback) {
        send(new Request.Builder().url(url).post(body).build(), callback);
    }

    public void doPost(String url, RequestBody body, HttpCallback callback) {
        post(url, body, callback);
    }

    /**
     * Sends body with the method of the given code: 0 GET, 1 POST, 2 DELETE, 3 PUT. For example,
     * request(2, ".../collocation/detail/42/", body, callback) deletes look 42.
     */
    public void request(int method, String url, RequestBody body, HttpCallback callback) {
        // A code outside 0..3 throws ArrayIndexOutOfBoundsException. OkHttp also rejects GET with
        // a non-null body and POST or PUT with a null one, throwing IllegalArgumentException,
        // while DELETE takes either.
        send(new Request.Builder().url(url).method(METHODS[method], body).build(), callback);
    }

    /**
     * A reply with a 2xx status goes to onSuccess with its body, a reply with any other status to
     * onError with its body (the server's error text), and a request that got no reply at all to
     * onNetworkError with the exception's message.
     */
    private void send(Request request, final HttpCallback callback) {
        // OkHttp calls onFailure and onResponse on its own worker threads, so every callback is
        // posted through this main-looper handler.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onNetworkError(e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The status is read before the body is consumed and the response closed.
                final boolean successful = response.isSuccessful();
                final String body;
                try {
                    // The whole body is read into memory as one string.
                    body = response.body().string();
                } catch (IOException e) {
                    // The reply broke off before its body was read, so it counts as no reply.
                    onFailure(call, e);
                    return;
                } finally {
                    // Closing returns the connection to the pool. The finally block runs before
                    // the early return and before the result is posted.
                    response.close();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // isSuccessful is true for status codes 200 through 299.
                        if (successful) {
                            callback.onSuccess(body);
                        } else {
                            // A 404 with body "not found" comes here. With no overrides, it passes
                            // through onDataError and ends in onFailure("not found").
                            callback.onError(body);
                        }
                    }
                });
            }
        });
    }

    /**
     * How a request ended. Callers override onSuccess and the failure methods they handle. A
     * failure method left alone hands the message on: onError (a reply with an error status) to
     * onDataError, onNetworkError (no reply) to onCancel, and both of those to onFailure. So a
     * caller that overrides onError and onFailure hears of an error reply in onError and of no
     * reply in onFailure, one that overrides onFailure and onNetworkError hears of them the other
     * way round, and one that overrides only onFailure hears of both there.
     * <p>
     * onStart, onProgress, onNoData, onTip, onFinish and onComplete are overridden by some callers
     * but carry no outcome; no request calls them.
     */
    public abstract static class HttpCallback {

        /**
         * The only abstract method: every caller must handle the reply body.
         */
        public abstract void onSuccess(String result);

        public void onError(String message) {
            onDataError(message);
        }

        public void onDataError(String message) {
            onFailure(message);
        }

        /**
         * A timeout arrives here with the exception's message. If this method and onCancel are
         * left alone, it ends in onFailure.
         */
        public void onNetworkError(String message) {
            onCancel(message);
        }

        public void onCancel(String message) {
            onFailure(message);
        }

        /**
         * Empty by default, so a failure that no override handles is dropped.
         */
        public void onFailure(String message) {
        }

        public void onStart(String url) {
        }

        public void onProgress(String progress) {
        }

        public void onNoData(String response) {
        }

        public void onTip(String tip) {
        }

        public void onFinish(String result) {
        }

        public void onComplete(String response) {
        }
    }
}
