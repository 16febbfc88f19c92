/*
 * Uploads the short-video module's files along two paths. Images go to Qiniu: getQiniuToken
 * fetches an upload token and a domain prefix from the app server, newKey builds a unique object
 * key, and the shared UploadManager sends the file as one form upload; callers get domain + key as
 * the image address. A video and its cover go to BOS as two sequential HTTP PUTs on a background
 * thread, with progress reported as one byte count across both files. The singleton owns the
 * upload manager, the OkHttp client, a main-thread Handler and the key counter.
 */
package com.tm.live.video.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidubce.services.bos.callback.BosProgressCallback;
import com.baidubce.services.bos.model.PutObjectRequest;
import com.lzy.okgo.model.Response;
import com.qiniu.android.collect.Config;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.tm.live.AppConfig;
import com.tm.live.bean.UploadBean;
import com.tm.live.http.HttpCallback;
import com.tm.live.http.HttpUtil;
import com.tm.live.http.JsonBean;
import com.tm.live.utils.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * 文件上传：
 * 图片走七牛表单上传（上传凭证来自 Video.GetQiniuToken，回调给出文件的访问地址）；
 * 短视频和封面走百度 BOS 的 PUT 上传（存储桶 BOS_BUCKET，对象名即文件名，视频加 "Android_" 前缀）。
 */
public class UploadUtil {

    private static final String TAG = "UploadUtil";
    /**
     * 七牛表单上传的上传地址（不带协议）
     */
    private static final String QINIU_UP_HOST = "upload.example/upload";
    /**
     * 百度 BOS 的服务地址和存储桶，对象地址为 BOS_ENDPOINT/BOS_BUCKET/对象名
     */
    private static final String BOS_ENDPOINT = "http://upload.example/upload";
    private static final String BOS_BUCKET = "video";
    /**
     * 视频对象名的前缀，发布时服务器拿到的视频名也带这个前缀
     */
    private static final String VIDEO_KEY_PREFIX = "Android_";

    private static UploadUtil sInstance;

    /**
     * Shared by both image upload methods and built once in the constructor.
     */
    private final UploadManager mUploadManager;
    private final OkHttpClient mBosClient;
    /**
     * Moves the failure toast and popup hiding off the BOS upload thread onto the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Appended to every key so two images uploaded in the same millisecond still get different
     * keys; it is read and incremented only inside synchronized newKey.
     */
    private int mKeyIndex;

    public static synchronized UploadUtil getInstance() {
        if (sInstance == null) {
            sInstance = new UploadUtil();
        }
        return sInstance;
    }

    private UploadUtil() {
        // 不向七牛上报上传日志
        Config.isRecord = false;
        Config.isUpload = false;
        Configuration configuration = new Configuration.Builder()
                .zone(new FixedZone(new String[]{QINIU_UP_HOST}))
                .useHttps(false)
                // 一律表单上传，不分片
                .putThreshhold(1 << 30)
                .connectTimeout(30)
                .responseTimeout(60)
                .build();
        mUploadManager = new UploadManager(configuration);
        // The write timeout is longest because each PUT sends a whole file as one request body.
        mBosClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    /**
     * 上传一张图片，成功后在主线程回调图片的访问地址；失败时提示，不回调
     */
    public void uploadImgByQiNiu(final File file, final CallbackString callback) {
        // A fresh token is fetched for every upload; nothing is cached between calls.
        getQiniuToken(new TokenCallback() {
            @Override
            public void onToken(String token, final String domain) {
                // Null options means this upload has no progress reporting and cannot be
                // cancelled.
                mUploadManager.put(file, newKey(file), token, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, org.json.JSONObject response) {
                        if (info.isOK()) {
                            // The address is the domain followed directly by the key with nothing
                            // between them, so with domain D and key "android_7_<ms>_0.jpg" the
                            // result is D + "android_7_<ms>_0.jpg"; any separator has to come from
                            // D.
                            callback.callback(domain + key);
                        } else {
                            Log.e(TAG, "图片上传失败: " + info);
                            ToastUtil.show("图片上传失败");
                        }
                    }
                }, null);
            }

            @Override
            public void onError() {
                ToastUtil.show("图片上传失败");
            }
        });
    }

    /**
     * 上传一张图片并报告进度：progress(key, 0~1)；complete 成功时 key 为图片的访问地址，失败时为 null。
     * call.isCancelled() 为 true 时中止上传
     */
    public void uploadByProgress(final File file, final UploadProgressCall call) {
        getQiniuToken(new TokenCallback() {
            @Override
            public void onToken(String token, final String domain) {
                // The arguments are no extra params, no MIME type and no CRC check, and call
                // serves as both the progress handler and the cancellation signal, so its
                // isCancelled() is polled during the upload.
                UploadOptions options = new UploadOptions(null, null, false, call, call);
                mUploadManager.put(file, newKey(file), token, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, org.json.JSONObject response) {
                        if (!info.isOK()) {
                            Log.e(TAG, "图片上传失败: " + info);
                        }
                        // On failure the key passed on is null while the original ResponseInfo and
                        // response are kept for the caller.
                        call.complete(info.isOK() ? domain + key : null, info, response);
                    }
                }, options);
            }

            @Override
            public void onError() {
                // A failed token request reaches the caller through the same complete callback,
                // with a null key and an invalid-token ResponseInfo, so it looks like any other
                // failed upload.
                call.complete(null, ResponseInfo.invalidToken("no token"), null);
            }
        });
    }

    /**
     * 上传短视频和封面：先传视频（对象名 "Android_" + 视频名），再传封面（对象名为封面名）。
     * callback 在子线程收到进度（已传字节, 总字节，总数为两个文件之和）；两个都传完时
     * 回调一次 已传 == 总数，request 为封面的请求。失败时提示并关闭上传进度弹窗
     */
    public void uploadBaiDuCloud(final UploadBean bean, final BosProgressCallback<PutObjectRequest> callback) {
        // Runs on its own thread because putObject blocks in execute(); the callback's progress
        // therefore arrives on the "bos-upload" thread, not the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File video = bean.getVideoFile();
                File cover = bean.getCoverFile();
                PutObjectRequest videoRequest = new PutObjectRequest(BOS_BUCKET, VIDEO_KEY_PREFIX + bean.getVideoName(), video);
                PutObjectRequest coverRequest = new PutObjectRequest(BOS_BUCKET, bean.getCoverPicName(), cover);
                // For a video of 9,000,000 bytes and a cover of 100,000 bytes, total is 9,100,000,
                // and the cover's progress starts counting from offset 9,000,000.
                long total = video.length() + cover.length();
                try {
                    // The order matters: the cover is sent only after the video succeeded, and an
                    // exception from the video skips the cover.
                    putObject(videoRequest, 0, total, false, callback);
                    putObject(coverRequest, video.length(), total, true, callback);
                } catch (IOException e) {
                    Log.e(TAG, "视频上传失败", e);
                    // Posted to the main thread because the popup and the toast touch UI.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ProgressPopWinFactory.getInstance().hide();
                            ToastUtil.show("上传失败，请稍后重试");
                        }
                    });
                }
            }
        }, "bos-upload").start();
    }

    /**
     * 把一个文件 PUT 到 BOS：offset 是此前已传的字节数；只有 last 为 true 的文件传完后才报告 已传 == 总数
     */
    private void putObject(final PutObjectRequest request, final long offset, final long total, final boolean last,
                           final BosProgressCallback<PutObjectRequest> callback) throws IOException {
        final File file = request.getFile();
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                // The content type comes from the name's ending, matched case-sensitively: ".mp4"
                // gives video/mp4, ".png" gives image/png, and anything else is sent as
                // image/jpeg.
                return MediaType.parse(file.getName().endsWith(".mp4") ? "video/mp4"
                        : file.getName().endsWith(".png") ? "image/png" : "image/jpeg");
            }

            @Override
            public long contentLength() {
                // A known length lets OkHttp send a Content-Length header instead of a chunked
                // body.
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                byte[] buf = new byte[64 * 1024];
                long sent = 0;
                try (InputStream in = new FileInputStream(file)) {
                    for (int n; (n = in.read(buf)) != -1; ) {
                        sink.write(buf, 0, n);
                        sent += n;
                        // Reports that would reach total are held back, so total/total is reported
                        // only after the last file has been accepted. For the 100,000-byte cover
                        // at offset 9,000,000, the final chunk reaching 9,100,000 is not reported
                        // here.
                        if (offset + sent < total) {
                            callback.onProgress(request, offset + sent, total);
                        }
                    }
                }
            }
        };
        Request httpRequest = new Request.Builder()
                .url(BOS_ENDPOINT + "/" + request.getBucketName() + "/" + request.getKey())
                .put(body)
                .build();
        // execute() blocks until the server answers; the response is closed on exit, and a non-2xx
        // status becomes an IOException naming the code and key, which uploadBaiDuCloud catches.
        try (okhttp3.Response response = mBosClient.newCall(httpRequest).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + request.getKey());
            }
        }
        // Sent once, after the last file's PUT succeeded, and this is the only report where the
        // uploaded count equals total.
        if (last) {
            callback.onProgress(request, total, total);
        }
    }

    /**
     * synchronized keeps mKeyIndex consistent when uploads run at the same time.
     */
    private synchronized String newKey(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // The extension keeps its dot, and ".jpg" is assumed when the name has none. For "a.png"
        // with uid "7" and counter 3, the key is "android_7_<ms>_3.png".
        String ext = dot < 0 ? ".jpg" : name.substring(dot);
        return "android_" + AppConfig.getInstance().getUid() + "_" + System.currentTimeMillis() + "_" + (mKeyIndex++) + ext;
    }

    /**
     * 向服务器取七牛上传凭证，info[0] = {"token": 凭证, "domain": 文件访问地址前缀}
     */
    private void getQiniuToken(final TokenCallback callback) {
        HttpUtil.getQiniuToken(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // A token counts only when code is 0, info is non-empty and the parsed object has
                // a "token"; every other answer goes to onError.
                JSONObject obj = code == 0 && info.length > 0 ? JSON.parseObject(info[0]) : null;
                if (obj == null || obj.getString("token") == null) {
                    Log.e(TAG, "取上传凭证失败: " + msg);
                    callback.onError();
                    return;
                }
                String domain = obj.getString("domain");
                // A missing domain becomes "", so callers then receive the bare key as the
                // address.
                callback.onToken(obj.getString("token"), domain == null ? "" : domain);
            }

            @Override
            public void onError(Response<JsonBean> response) {
                // The base HttpCallback handling runs first, then the caller's onError.
                super.onError(response);
                callback.onError();
            }
        });
    }

    /**
     * Internal bridge that hands the token and domain from getQiniuToken to the two image upload
     * methods.
     */
    private interface TokenCallback {
        void onToken(String token, String domain);

        void onError();
    }

    public interface CallbackString {
        void callback(String url);
    }

    /**
     * 带进度的上传回调：七牛的进度、完成和取消三个回调合在一起
     */
    public interface UploadProgressCall extends UpProgressHandler, UpCompletionHandler, UpCancellationSignal {
    }
}
