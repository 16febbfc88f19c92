// Stand-in for OkGo 3.0.4 (com.lzy.okgo), not served: only what the app calls.
package com.lzy.okgo.interceptor;

import java.io.IOException;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/** Logs each request and its response (at BODY: with the bodies) to java.util.logging. */
public class HttpLoggingInterceptor implements Interceptor {

    /**
     * This stub has only NONE and BODY, while OkGo's enum also offers BASIC and HEADERS.
     */
    public enum Level { NONE, BODY }

    private final Logger logger;
    private Level printLevel = Level.NONE;
    private java.util.logging.Level colorLevel = java.util.logging.Level.INFO;

    public HttpLoggingInterceptor(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void setPrintLevel(Level level) {
        printLevel = level;
    }

    public void setColorLevel(java.util.logging.Level level) {
        colorLevel = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (printLevel == Level.NONE) return chain.proceed(request);
        // No request or response headers are logged here, unlike OkGo at BODY level.
        StringBuilder sb = new StringBuilder("--> ").append(request.method()).append(' ').append(request.url());
        RequestBody body = request.body();
        MediaType type = body == null ? null : body.contentType();
        if (body != null && (type == null || !"multipart".equals(type.type()))) {
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            sb.append("\n").append(buffer.readUtf8());
        }
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        sb.append("\n<-- ").append(response.code()).append(" (").append((System.nanoTime() - start) / 1000000).append("ms)\n")
                .append(response.peekBody(1024 * 1024).string());
        logger.log(colorLevel, sb.toString());
        return response;
    }
}
