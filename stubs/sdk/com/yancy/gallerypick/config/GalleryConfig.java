// Stand-in for GalleryPick 1.2 (com.yancy.gallerypick), not served: only what the app calls.
package com.yancy.gallerypick.config;

import com.yancy.gallerypick.inter.IHandlerCallBack;
import com.yancy.gallerypick.inter.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/** What a picker run shows and returns; made with GalleryConfig.Builder. */
public class GalleryConfig {
    ImageLoader imageLoader;
    IHandlerCallBack iHandlerCallBack;
    String provider;
    boolean multiSelect;
    int maxSize = 9;
    List<String> pathList = new ArrayList<>();
    boolean crop;
    float aspectX = 1, aspectY = 1;
    int outputX = 500, outputY = 500;
    boolean showCamera;
    String filePath;

    private GalleryConfig() {
    }

    public static class Builder {
        private final GalleryConfig config = new GalleryConfig();

        public Builder imageLoader(ImageLoader imageLoader) {
            config.imageLoader = imageLoader;
            return this;
        }

        public Builder iHandlerCallBack(IHandlerCallBack callBack) {
            config.iHandlerCallBack = callBack;
            return this;
        }

        /** The FileProvider authority the camera writes its photo through. */
        public Builder provider(String provider) {
            config.provider = provider;
            return this;
        }

        /** The paths shown as already chosen. */
        public Builder pathList(List<String> pathList) {
            config.pathList = new ArrayList<>(pathList);
            return this;
        }

        public Builder multiSelect(boolean multiSelect) {
            config.multiSelect = multiSelect;
            return this;
        }

        public Builder multiSelect(boolean multiSelect, int maxSize) {
            config.multiSelect = multiSelect;
            config.maxSize = maxSize;
            return this;
        }

        public Builder crop(boolean crop) {
            config.crop = crop;
            return this;
        }

        public Builder crop(boolean crop, float aspectX, float aspectY, int outputX, int outputY) {
            config.crop = crop;
            config.aspectX = aspectX;
            config.aspectY = aspectY;
            config.outputX = outputX;
            config.outputY = outputY;
            return this;
        }

        public Builder isShowCamera(boolean isShowCamera) {
            config.showCamera = isShowCamera;
            return this;
        }

        /** The folder where camera photos and crops are saved. */
        public Builder filePath(String filePath) {
            config.filePath = filePath;
            return this;
        }

        public GalleryConfig build() {
            return config;
        }
    }
}
