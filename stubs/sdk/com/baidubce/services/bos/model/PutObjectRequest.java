// Stand-in for the Baidu BOS SDK (com.baidubce.services.bos.model.PutObjectRequest), not served: an upload of
// one file under a key into a bucket.
package com.baidubce.services.bos.model;

import java.io.File;

public class PutObjectRequest {
    private final String bucketName;
    private final String key;
    private final File file;

    public PutObjectRequest(String bucketName, String key, File file) {
        this.bucketName = bucketName;
        this.key = key;
        this.file = file;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getKey() {
        return key;
    }

    public File getFile() {
        return file;
    }
}
