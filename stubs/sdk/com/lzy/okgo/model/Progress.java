// Stand-in for OkGo 3.0.4 (com.lzy.okgo), not served: only what the app calls.
package com.lzy.okgo.model;

/** Progress of an upload or download, in bytes (totalSize is -1 when unknown). */
public class Progress {
    public long totalSize = -1;
    public long currentSize;
}
