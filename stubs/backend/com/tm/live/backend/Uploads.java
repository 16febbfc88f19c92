// Part of the backend stand-in (stubs/backend): the object storage of the app's uploads (Qiniu and BOS style), at
// http://upload.example/upload.
package com.tm.live.backend;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The object storage behind the app's uploads, what Qiniu and Baidu BOS would be, at
 * http://upload.example/upload (stubs/hosts):
 * <ul>
 * <li>POST /upload: a Qiniu form upload (multipart: token, key, file[, crc32]); the token is one
 * that {@link #qiniuToken} signed (Video.GetQiniuToken hands it out) and names the bucket. Answers
 * {"hash","key"} as Qiniu does.</li>
 * <li>PUT /upload/&lt;bucket&gt;/&lt;key&gt;: a BOS put-object of the request body; answers 200 with its ETag.</li>
 * <li>GET /upload/&lt;bucket&gt;/&lt;key&gt;: the stored bytes, so {@link #url} is what the app saves and shows.</li>
 * </ul>
 * Objects are kept in memory.
 */
public class Uploads {

    public static final String BASE_URL = "http://upload.example/upload/";
    /** The bucket the app's image uploads go to. */
    public static final String IMAGE_BUCKET = "image";
    private static final String ACCESS_KEY = "live-app";
    /** The signing key of upload tokens, new for each run. */
    private static final byte[] SECRET = new byte[20];

    static {
        new SecureRandom().nextBytes(SECRET);
    }

    private static final class StoredObject {
        final byte[] data;
        final String type;

        StoredObject(byte[] data, String type) {
            this.data = data;
            this.type = type;
        }
    }

    /** "bucket/key" -> the object. */
    private final Map<String, StoredObject> objects = new ConcurrentHashMap<>();
    private final AtomicLong requests = new AtomicLong();

    /** The public address of an object. */
    public static String url(String bucket, String key) {
        return BASE_URL + bucket + "/" + key;
    }

    /** A Qiniu upload token for the bucket, good for an hour: accessKey:sign:encodedPolicy. */
    public static String qiniuToken(String bucket) {
        JSONObject policy = new JSONObject(true);
        policy.put("scope", bucket);
        policy.put("deadline", System.currentTimeMillis() / 1000 + 3600);
        String encoded = base64(policy.toJSONString().getBytes(StandardCharsets.UTF_8));
        return ACCESS_KEY + ":" + base64(sign(encoded)) + ":" + encoded;
    }

    /** The bucket a valid, unexpired token may write to, or null. */
    static String checkToken(String token) {
        String[] parts = token.split(":");
        if (parts.length != 3 || !parts[0].equals(ACCESS_KEY)
                || !MessageDigest.isEqual(parts[1].getBytes(StandardCharsets.UTF_8), base64(sign(parts[2])).getBytes(StandardCharsets.UTF_8))) {
            return null;
        }
        JSONObject policy;
        try {
            policy = JSONObject.parseObject(new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            return null;
        }
        if (policy == null || policy.getLongValue("deadline") < System.currentTimeMillis() / 1000) return null;
        String scope = policy.getString("scope");
        return scope == null || scope.isEmpty() ? null : scope.split(":")[0];
    }

    /** The bytes stored under bucket/key, or null (what the storage console shows). */
    public byte[] object(String bucket, String key) {
        StoredObject o = objects.get(bucket + "/" + key);
        return o == null ? null : o.data;
    }

    /** The "bucket/key" of an address this storage hands out, or null. */
    private static String objectName(String url) {
        return url != null && url.startsWith(BASE_URL) ? url.substring(BASE_URL.length()) : null;
    }

    /** Whether an object is stored at this public address. */
    public boolean exists(String url) {
        String name = objectName(url);
        return name != null && objects.containsKey(name);
    }

    /** Removes the object at this public address (the storage's delete); false if there is none. */
    boolean delete(String url) {
        String name = objectName(url);
        return name != null && objects.remove(name) != null;
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
            String rest = path.length() > "/upload/".length() ? path.substring("/upload/".length()) : "";
            String method = ex.getRequestMethod();
            if (method.equals("POST") && rest.isEmpty()) {
                formUpload(ex);
            } else if (method.equals("PUT") && rest.indexOf('/') > 0) {
                putObject(ex, URLDecoder.decode(rest, "UTF-8"));
            } else if (method.equals("GET") || method.equals("HEAD")) {
                StoredObject o = objects.get(URLDecoder.decode(rest, "UTF-8"));
                if (o == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, o.type, method.equals("HEAD") ? null : o.data);
                }
            } else {
                send(ex, 405, "text/plain", "method not allowed".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void formUpload(HttpExchange ex) throws IOException {
        ex.getResponseHeaders().set("X-Reqid", "up-" + requests.incrementAndGet());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, Part> form = type == null ? null : multipart(readAll(ex.getRequestBody()), type);
        if (form == null || !form.containsKey("file") || !form.containsKey("token")) {
            qiniuError(ex, 400, "invalid multipart format");
            return;
        }
        String bucket = checkToken(form.get("token").text());
        if (bucket == null) {
            qiniuError(ex, 401, "bad token");
            return;
        }
        Part file = form.get("file");
        if (form.containsKey("crc32")) {
            CRC32 crc = new CRC32();
            crc.update(file.data);
            if (!String.valueOf(crc.getValue()).equals(form.get("crc32").text())) {
                qiniuError(ex, 406, "crc32 not match");
                return;
            }
        }
        String hash = hex(digest("SHA-1", file.data));
        String key = form.containsKey("key") ? form.get("key").text() : hash;
        String stored = file.type == null || file.type.equals("application/octet-stream")
                ? java.net.URLConnection.guessContentTypeFromName(key) : file.type;
        if (stored == null) stored = "application/octet-stream";
        objects.put(bucket + "/" + key, new StoredObject(file.data, stored));
        System.out.println("[backend] uploaded " + url(bucket, key) + " (" + file.data.length + " bytes)");
        JSONObject reply = new JSONObject(true);
        reply.put("hash", hash);
        reply.put("key", key);
        send(ex, 200, "application/json", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private void putObject(HttpExchange ex, String bucketAndKey) throws IOException {
        byte[] data = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        objects.put(bucketAndKey, new StoredObject(data, type != null ? type : "application/octet-stream"));
        System.out.println("[backend] uploaded " + BASE_URL + bucketAndKey + " (" + data.length + " bytes)");
        ex.getResponseHeaders().set("ETag", hex(digest("MD5", data)));
        send(ex, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
    }

    private static void qiniuError(HttpExchange ex, int status, String error) throws IOException {
        JSONObject reply = new JSONObject();
        reply.put("error", error);
        send(ex, status, "application/json", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The fields of a multipart call to the API (User.UpdateAvatar): text parts as they are, each
     * file part (one with a content type) stored in the image bucket and given as its address.
     * Null if the body is not multipart.
     */
    Map<String, String> apiForm(byte[] body, String contentType) {
        Map<String, Part> form = multipart(body, contentType);
        if (form == null) return null;
        Map<String, String> fields = new HashMap<>();
        for (Map.Entry<String, Part> field : form.entrySet()) {
            Part part = field.getValue();
            if (part.type == null) {
                fields.put(field.getKey(), part.text());
                continue;
            }
            String key = hex(digest("SHA-1", part.data));
            objects.put(IMAGE_BUCKET + "/" + key, new StoredObject(part.data, part.type));
            System.out.println("[backend] uploaded " + url(IMAGE_BUCKET, key) + " (" + part.data.length + " bytes)");
            fields.put(field.getKey(), url(IMAGE_BUCKET, key));
        }
        return fields;
    }

    private static final class Part {
        final byte[] data;
        final String type;

        Part(byte[] data, String type) {
            this.data = data;
            this.type = type;
        }

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** The parts of a multipart/form-data body by field name, or null if it is not one. */
    private static Map<String, Part> multipart(byte[] body, String contentType) {
        int b = contentType.indexOf("boundary=");
        if (!contentType.startsWith("multipart/form-data") || b < 0) return null;
        String boundary = contentType.substring(b + "boundary=".length()).split(";")[0].replace("\"", "").trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, Part> parts = new HashMap<>();
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, start);
            if (headerEnd < 0 || next < 0) return null;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            String name = null;
            String type = null;
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    int n = line.indexOf("name=\"");
                    if (n >= 0) name = line.substring(n + 6, line.indexOf('"', n + 6));
                } else if (lower.startsWith("content-type:")) {
                    type = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            int dataEnd = next - 2; // CRLF before the next delimiter
            byte[] data = new byte[Math.max(0, dataEnd - (headerEnd + 4))];
            System.arraycopy(body, headerEnd + 4, data, 0, data.length);
            if (name != null) parts.put(name, new Part(data, type));
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SECRET, "HmacSHA1"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }

    private static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte x : data) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body == null ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (body != null) out.write(body);
        }
    }
}
