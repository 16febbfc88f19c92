// Stand-in for OkGo 3.0.4 (com.lzy.okgo), not served: only what the app calls.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * Receives a request's events on the main thread, in this order: onStart, uploadProgress /
 * downloadProgress, then onSuccess or onError, then onFinish. convertResponse turns OkHttp's
 * response into the body and runs on OkHttp's thread.
 */
public interface Callback<T> {

    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();

    void uploadProgress(Progress progress);

    void downloadProgress(Progress progress);

    T convertResponse(okhttp3.Response response) throws Throwable;
}
