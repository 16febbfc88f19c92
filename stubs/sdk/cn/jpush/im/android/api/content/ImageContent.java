// Stand-in for JMessage Android SDK 2.x (cn.jpush.im.android.api.content), not served: only what the app calls.
package cn.jpush.im.android.api.content;

import android.util.Base64;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/** An image: a local file, carried by the relay as Base64 and saved by the receiver. */
public class ImageContent extends MessageContent {

    private final File file;

    public ImageContent(File file) throws FileNotFoundException {
        if (file == null || !file.isFile()) throw new FileNotFoundException(String.valueOf(file));
        this.file = file;
    }

    public String getLocalPath() {
        return file.getAbsolutePath();
    }

    @Override
    public JSONObject toJson() {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] data = new byte[(int) in.length()];
            in.readFully(data);
            return new JSONObject(true).fluentPut("type", "image").fluentPut("name", file.getName())
                    .fluentPut("data", Base64.encodeToString(data, Base64.NO_WRAP));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
