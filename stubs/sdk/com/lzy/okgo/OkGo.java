// Stand-in for OkGo 3.0.4 (com.lzy.okgo), not served: only what the app calls, on OkHttp 3.12.
package com.lzy.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/** Global settings (client, common headers/params, retries) and the entry points for requests. */
public class OkGo {

    private static final OkGo INSTANCE = new OkGo();

    private Handler delivery;
    private OkHttpClient okHttpClient = new OkHttpClient();
    private int retryCount = 3;
    private final HttpHeaders commonHeaders = new HttpHeaders();
    private final HttpParams commonParams = new HttpParams();

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>("GET", url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>("POST", url);
    }

    public static <T> Request<T, ?> put(String url) {
        // In this stub PUT, DELETE, PATCH and OPTIONS are built as a PostRequest that carries the
        // method name, and HEAD and TRACE as a GetRequest, where OkGo has a separate request class
        // for each method.
        return new PostRequest<>("PUT", url);
    }

    public static <T> Request<T, ?> delete(String url) {
        return new PostRequest<>("DELETE", url);
    }

    public static <T> Request<T, ?> patch(String url) {
        return new PostRequest<>("PATCH", url);
    }

    public static <T> Request<T, ?> options(String url) {
        return new PostRequest<>("OPTIONS", url);
    }

    public static <T> Request<T, ?> head(String url) {
        return new GetRequest<>("HEAD", url);
    }

    public static <T> Request<T, ?> trace(String url) {
        return new GetRequest<>("TRACE", url);
    }

    /** Nothing to set up: there is no cache (NO_CACHE is the only mode). */
    public OkGo init(Application app) {
        // The application is ignored in this stub; OkGo keeps it as the app context.
        return this;
    }

    /** Callbacks are delivered here: the main looper, as on a phone. */
    public Handler getDelivery() {
        if (delivery == null) {
            delivery = new Handler(Looper.getMainLooper());
        }
        return delivery;
    }

    public OkGo setOkHttpClient(OkHttpClient client) {
        okHttpClient = client;
        return this;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public OkGo setCacheMode(CacheMode mode) {
        // The mode is ignored in this stub, where OkGo keeps it as the default cache mode for
        // requests.
        return this;
    }

    public OkGo setRetryCount(int count) {
        if (count < 0) throw new IllegalArgumentException("retryCount must be >= 0");
        retryCount = count;
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public OkGo addCommonHeaders(HttpHeaders headers) {
        commonHeaders.put(headers);
        return this;
    }

    public HttpHeaders getCommonHeaders() {
        return commonHeaders;
    }

    public OkGo addCommonParams(HttpParams params) {
        commonParams.put(params);
        return this;
    }

    public HttpParams getCommonParams() {
        return commonParams;
    }

    public void cancelTag(Object tag) {
        cancelTag(okHttpClient, tag);
    }

    /** Cancels the queued and running calls of the client that carry this tag. */
    public static void cancelTag(OkHttpClient client, Object tag) {
        if (client == null || tag == null) return;
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }
}
