// Stand-in for OkGo 3.0.4 (com.lzy.okgo), not served: only what the app calls.
package com.lzy.okgo.callback;

import okhttp3.ResponseBody;

/** Delivers the response body as text. */
public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        return body == null ? null : body.string();
    }
}
