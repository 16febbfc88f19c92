/*
 * Streams an HTTP response body to disk with OkHttp. It writes to fileName.tmp in dir and renames
 * that to fileName only after the whole body has been written, so the final name does not hold a
 * partly written body. Network work runs on OkHttp's worker threads, and every callback is posted
 * to the main-thread handler. One static client serves all instances, while each instance has its
 * own handler. A download reports zero or more progress values, then onSuccess or onError.
 */
package com.tm.live.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 文件下载：先写入临时文件，完成后改名，回调在主线程
 */
public class DownloadUtil2 {

    private static final OkHttpClient sClient = new OkHttpClient();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public void download(String tag, final File dir, final String fileName, String url, final Callback callback) {
        Request request;
        try {
            // An unparseable or non-HTTP URL makes the builder throw IllegalArgumentException. The
            // error still goes through the handler, so onError arrives asynchronously like other
            // failures.
            request = new Request.Builder().url(url).tag(tag).build();
        } catch (IllegalArgumentException e) {
            error(callback, e);
            return;
        }
        sClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                error(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File tmp = new File(dir, fileName + ".tmp");
                final File file = new File(dir, fileName);
                try {
                    // Non-2xx codes become an IOException so they share the temp-file cleanup and
                    // onError path below.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // contentLength is -1 when the server sends no length, and progress then stays
                    // 0.
                    long total = response.body().contentLength();
                    InputStream in = response.body().byteStream();
                    OutputStream out = new FileOutputStream(tmp);
                    try {
                        byte[] buf = new byte[8192];
                        long sum = 0;
                        int len;
                        int last = -1;
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                            sum += len;
                            // Percent of bytes written: for example, 8192 of 20000 bytes gives 40.
                            // Only changed values are posted, which limits main-thread traffic.
                            final int progress = total > 0 ? (int) (sum * 100 / total) : 0;
                            if (progress != last) {
                                last = progress;
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onProgress(progress);
                                    }
                                });
                            }
                        }
                    } finally {
                        out.close();
                    }
                    in.close();
                    // The rename runs after both streams are closed. If it fails, the IOException
                    // path deletes the temp file.
                    if (!tmp.renameTo(file)) {
                        throw new IOException("rename failed: " + file);
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(file);
                        }
                    });
                } catch (IOException e) {
                    // Removes a partial or unrenamed temp file so a retry starts fresh; the final
                    // file is not touched here.
                    tmp.delete();
                    error(callback, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void error(final Callback callback, final Throwable e) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(e);
            }
        });
    }

    public interface Callback {
        void onProgress(int progress);

        void onSuccess(File file);

        void onError(Throwable e);
    }
}
