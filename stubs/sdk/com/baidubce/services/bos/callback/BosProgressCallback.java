// Stand-in for the Baidu BOS SDK (com.baidubce.services.bos.callback.BosProgressCallback), not served: upload
// progress of a request, bytes sent so far and total bytes.
package com.baidubce.services.bos.callback;

public abstract class BosProgressCallback<T> {
    public abstract void onProgress(T request, long currentSize, long totalSize);
}
