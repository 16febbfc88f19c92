// Stand-in for SVGAPlayer 2.x (com.opensource.svgaplayer), not served: only what the app calls.
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Reads SVGA files of the 1.x kind: a zip of movie.spec (JSON) and PNG pictures. The 2.x kind
 * (compressed protobuf) and anything else cannot be read here and end in onError().
 */
public class SVGAParser {
    private final Handler mMain = new Handler(Looper.getMainLooper());

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    /**
     * The context is dropped because this stub keeps no file cache, whereas the library uses the
     * context's cache folder.
     */
    public SVGAParser(Context context) {
    }

    /** Downloads on a worker thread; the answer comes on the main thread. */
    public void parse(final URL url, final ParseCompletion callback) {
        // Downloads afresh on a new thread at each call. The library first looks in its cache for
        // the URL and works on a shared thread pool.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SVGAVideoEntity entity = null;
                try (InputStream in = url.openStream()) {
                    entity = decode(readAll(in));
                } catch (Exception ignored) {
                }
                final SVGAVideoEntity result = entity;
                mMain.post(new Runnable() {
                    @Override
                    public void run() {
                        report(result, callback);
                    }
                });
            }
        }, "svga-parse").start();
    }

    /** Reads the stream now (the caller may close it on return) and answers at once. */
    public void parse(InputStream inputStream, String cacheKey, ParseCompletion callback) {
        // cacheKey is ignored, and the callback runs on the calling thread. The library keeps the
        // result under the key and reports on the main thread.
        SVGAVideoEntity entity = null;
        try {
            entity = decode(readAll(inputStream));
        } catch (Exception ignored) {
        }
        report(entity, callback);
    }

    private static void report(SVGAVideoEntity entity, ParseCompletion callback) {
        if (entity != null) callback.onComplete(entity);
        else callback.onError();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static SVGAVideoEntity decode(byte[] data) throws Exception {
        if (data.length < 4 || data[0] != 'P' || data[1] != 'K') return null;
        String spec = null;
        Map<String, Bitmap> pictures = new HashMap<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                String name = entry.getName();
                byte[] bytes = readAll(zip);
                if (name.equals("movie.spec")) {
                    spec = new String(bytes, "UTF-8");
                } else if (name.endsWith(".png")) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    if (bitmap != null) pictures.put(name.substring(name.lastIndexOf('/') + 1, name.length() - 4), bitmap);
                }
            }
        }
        if (spec == null) return null;
        JSONObject root = new JSONObject(spec);
        JSONObject movie = root.getJSONObject("movie");
        JSONObject box = movie.getJSONObject("viewBox");
        JSONObject names = root.optJSONObject("images");
        Map<String, Bitmap> images = new HashMap<>();
        if (names != null) {
            for (java.util.Iterator<String> it = names.keys(); it.hasNext(); ) {
                String key = it.next();
                Bitmap bitmap = pictures.get(names.getString(key));
                images.put(key, bitmap != null ? bitmap : pictures.get(key));
            }
        } else {
            images.putAll(pictures);
        }
        List<SVGAVideoEntity.Sprite> sprites = new ArrayList<>();
        JSONArray spriteArray = root.optJSONArray("sprites");
        for (int i = 0; spriteArray != null && i < spriteArray.length(); i++) {
            JSONObject s = spriteArray.getJSONObject(i);
            SVGAVideoEntity.Sprite sprite = new SVGAVideoEntity.Sprite();
            sprite.imageKey = s.optString("imageKey");
            JSONArray frames = s.optJSONArray("frames");
            int count = frames == null ? 0 : frames.length();
            sprite.frames = new float[count][];
            for (int f = 0; f < count; f++) {
                JSONObject fr = frames.getJSONObject(f);
                JSONObject l = fr.optJSONObject("layout");
                JSONObject t = fr.optJSONObject("transform");
                sprite.frames[f] = new float[]{(float) fr.optDouble("alpha", 0),
                        l == null ? 0 : (float) l.optDouble("x", 0), l == null ? 0 : (float) l.optDouble("y", 0),
                        l == null ? 0 : (float) l.optDouble("width", 0), l == null ? 0 : (float) l.optDouble("height", 0),
                        t == null ? 1 : (float) t.optDouble("a", 1), t == null ? 0 : (float) t.optDouble("b", 0),
                        t == null ? 0 : (float) t.optDouble("c", 0), t == null ? 1 : (float) t.optDouble("d", 1),
                        t == null ? 0 : (float) t.optDouble("tx", 0), t == null ? 0 : (float) t.optDouble("ty", 0)};
            }
            sprites.add(sprite);
        }
        return new SVGAVideoEntity((float) box.getDouble("width"), (float) box.getDouble("height"),
                movie.optInt("fps", 20), movie.optInt("frames", 0), images, sprites);
    }
}
