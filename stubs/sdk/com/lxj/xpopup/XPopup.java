// Stand-in for XPopup 1.x (com.lxj.xpopup), not served: only what the app calls.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;

public class XPopup {
    /** Collects the popup settings, then hands them to the popup given to asCustom. */
    public static class Builder {
        private final Context context;
        private boolean dismissOnBackPressed = true;
        private boolean dismissOnTouchOutside = true;
        private boolean enableDrag = true;
        private boolean hasStatusBarShadow = false;
        private SimpleCallback callback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder dismissOnBackPressed(boolean value) {
            dismissOnBackPressed = value;
            return this;
        }

        public Builder dismissOnTouchOutside(boolean value) {
            dismissOnTouchOutside = value;
            return this;
        }

        /** Lets a bottom popup be dragged down to dismiss it. */
        public Builder enableDrag(boolean value) {
            enableDrag = value;
            return this;
        }

        /** Whether a click on an item of a built-in list popup dismisses it; custom popups have no such items. */
        public Builder autoDismiss(boolean value) {
            return this;
        }

        /** Whether the shadow also covers the status bar. */
        public Builder hasStatusBarShadow(boolean value) {
            hasStatusBarShadow = value;
            return this;
        }

        public Builder setPopupCallback(SimpleCallback callback) {
            this.callback = callback;
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.configure(dismissOnBackPressed, dismissOnTouchOutside, enableDrag, hasStatusBarShadow, callback);
            return popupView;
        }
    }
}
