// Stand-in for GalleryPick 1.2 (com.yancy.gallerypick), not served: only what the app calls.
package com.yancy.gallerypick.inter;

import java.util.List;

/** Told when the picker opens, what was chosen (or that it was cancelled or failed), and when it closes. */
public interface IHandlerCallBack {
    void onStart();

    void onSuccess(List<String> photoList);

    void onCancel();

    void onFinish();

    void onError();
}
