// Stand-in for OkGo 3.0.4 (com.lzy.okgo), not served: only what the app calls.
package com.lzy.okgo.callback;

import android.os.Environment;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * Saves the response body in the download folder under the last segment of the URL path and
 * delivers the file; the progress is reported on the main thread while it is written.
 */
public abstract class FileCallback extends AbsCallback<File> {

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        File dir = new File(Environment.getExternalStorageDirectory(), "download");
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IllegalStateException("cannot create " + dir);
        String name = response.request().url().pathSegments().get(response.request().url().pathSize() - 1);
        if (TextUtils.isEmpty(name)) name = "download_" + System.currentTimeMillis();
        File file = new File(dir, name);
        ResponseBody body = response.body();
        if (body == null) throw new IllegalStateException("empty body");
        final Progress progress = new Progress();
        progress.totalSize = body.contentLength();
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                progress.currentSize += n;
                final Progress now = new Progress();
                now.totalSize = progress.totalSize;
                now.currentSize = progress.currentSize;
                OkGo.getInstance().getDelivery().post(() -> downloadProgress(now));
            }
        }
        return file;
    }
}
