/*
 * Fragment with no view that lets the user take one photo or pick one from the gallery through
 * GalleryPick, then hands the chosen file to a single callback. forwardCamera and forwardAlumb
 * only differ in opening the camera or the gallery, and both use the same handler. The handler
 * checks the result before the callback runs. An empty result or a path that no longer exists
 * stops there, and the callback is not called.
 */
package com.tm.live.fragment;

import android.support.v4.app.Fragment;

import com.tm.live.interfaces.CommonCallback;
import com.tm.live.utils.ConfigUtilsKt;
import com.tm.live.utils.L;
import com.tm.live.utils.ToastUtil;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;

import java.io.File;
import java.util.List;

/**
 * 无界面的选图 Fragment：按 tag 加到页面里，forwardCamera 拍照、forwardAlumb 从相册选一张（GalleryPick，不裁剪），
 * 选好的图片文件交给 setOnCompleted 的回调
 */
public class ChooseImgFragment extends Fragment {

    private CommonCallback<File> mOnCompleted;

    /**
     * Optional: if this is never set, a successful pick is dropped without notice.
     */
    public void setOnCompleted(CommonCallback<File> onCompleted) {
        mOnCompleted = onCompleted;
    }

    /**
     * 拍照
     */
    public void forwardCamera() {
        // getActivity() must be non-null, so call this only while the fragment is attached.
        GalleryPick.getInstance().setGalleryConfig(ConfigUtilsKt.getNormalGalleryConfig(getActivity(), mHandlerCallBack)).openCamera(getActivity());
    }

    /**
     * 相册
     */
    public void forwardAlumb() {
        GalleryPick.getInstance().setGalleryConfig(ConfigUtilsKt.getNormalGalleryConfig(getActivity(), mHandlerCallBack)).open(getActivity());
    }

    private IHandlerCallBack mHandlerCallBack = new IHandlerCallBack() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(List<String> photoList) {
            // Only the first path is used, even if the list holds more than one.
            if (photoList == null || photoList.isEmpty()) {
                L.e("选择数据为空");
                return;
            }
            File file = new File(photoList.get(0));
            // Shows a toast when the returned path does not point to an existing file.
            if (!file.exists()) {
                ToastUtil.show("图片不存在");
                return;
            }
            if (mOnCompleted != null) {
                mOnCompleted.callback(file);
            }
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onError() {
            L.e("选择图片出错");
        }
    };
}
