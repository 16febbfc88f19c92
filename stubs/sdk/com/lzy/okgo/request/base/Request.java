// Stand-in for OkGo 3.0.4 (com.lzy.okgo), not served: only what the app calls.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;

/**
 * One HTTP request: URL, tag, params and headers (the common ones of OkGo first). execute()
 * delivers onStart on the main thread, then runs the call on OkHttp's threads (retrying failed
 * connections up to OkGo's retry count) and delivers onSuccess or onError, then onFinish, on the
 * main thread. A cancelled call delivers nothing more.
 *
 * execute() takes a callback of any body type: T only names what the caller expects, the
 * callback's own convertResponse decides the body (the app's HttpCallback reads a JsonBean from a
 * request it declares as String).
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class Request<T, R extends Request> {

    protected final String method;
    protected final String url;
    protected Object tag;
    protected final HttpParams params = new HttpParams();
    protected final HttpHeaders headers = new HttpHeaders();

    protected Request(String method, String url) {
        this.method = method;
        this.url = url;
        headers.put(OkGo.getInstance().getCommonHeaders());
        params.put(OkGo.getInstance().getCommonParams());
    }

    public String getUrl() {
        return url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R headers(HttpHeaders headers) {
        this.headers.put(headers);
        return (R) this;
    }

    public R params(Map<String, String> params) {
        if (params != null) for (Map.Entry<String, String> e : params.entrySet()) this.params.put(e.getKey(), e.getValue());
        return (R) this;
    }

    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    public R params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, long value) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, double value) {
        return params(key, String.valueOf(value));
    }

    /** The OkHttp request to send; the callback receives upload progress. */
    protected abstract okhttp3.Request generateRequest(Callback<?> callback);

    protected okhttp3.Request.Builder builder() {
        okhttp3.Request.Builder b = new okhttp3.Request.Builder().tag(tag);
        for (Map.Entry<String, String> e : headers.headersMap.entrySet()) b.header(e.getKey(), e.getValue());
        return b;
    }

    public <C> void execute(final Callback<C> callback) {
        final OkGo go = OkGo.getInstance();
        go.getDelivery().post(() -> {
            callback.onStart((Request) this);
            okhttp3.Request request;
            try {
                request = generateRequest(callback);
            } catch (RuntimeException e) {
                deliver(callback, Response.<C>error(e, null));
                return;
            }
            enqueue(go.getOkHttpClient().newCall(request), callback, go.getRetryCount());
        });
    }

    private <C> void enqueue(Call call, final Callback<C> callback, final int retriesLeft) {
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) return;
                if (retriesLeft > 0) enqueue(call.clone(), callback, retriesLeft - 1);
                else deliver(callback, Response.<C>error(e, null));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                if (call.isCanceled()) {
                    raw.close();
                    return;
                }
                if (!raw.isSuccessful()) {
                    raw.close();
                    deliver(callback, Response.<C>error(new IOException("HTTP " + raw.code() + " " + raw.message()), raw));
                    return;
                }
                try {
                    deliver(callback, Response.success(callback.convertResponse(raw), raw));
                } catch (Throwable t) {
                    deliver(callback, Response.<C>error(t, raw));
                } finally {
                    raw.close();
                }
            }
        });
    }

    private static <C> void deliver(final Callback<C> callback, final Response<C> response) {
        OkGo.getInstance().getDelivery().post(() -> {
            if (response.getException() == null) callback.onSuccess(response);
            else callback.onError(response);
            callback.onFinish();
        });
    }
}
