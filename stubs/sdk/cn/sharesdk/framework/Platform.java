// Stand-in for ShareSDK (cn.sharesdk.framework.Platform), not served (third-party sign-in and share need the
// WeChat/QQ apps and their servers). Sign-in (authorize, showUser) answers "not signed in" through onError;
// a share answers onCancel. Answers are posted on the main looper.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public abstract class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_WEBPAGE = 4;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PlatformDb db = new PlatformDb(getName());
    private PlatformActionListener listener;

    public abstract String getName();

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public boolean isAuthValid() {
        return false;
    }

    public void authorize() {
        notSignedIn(ACTION_AUTHORIZING);
    }

    public void showUser(String account) {
        notSignedIn(ACTION_USER_INFOR);
    }

    public void share(ShareParams params) {
        main.post(() -> {
            if (listener != null) listener.onCancel(this, ACTION_SHARE);
        });
    }

    private void notSignedIn(final int action) {
        main.post(() -> {
            if (listener != null) listener.onError(this, action, new IllegalStateException(getName() + " 未登录"));
        });
    }

    /** What to share; a share is never carried out here, so it is not kept. */
    public static class ShareParams {
        public void setTitle(String title) {
        }

        public void setText(String text) {
        }

        public void setImageUrl(String imageUrl) {
        }

        public void setTitleUrl(String titleUrl) {
        }

        public void setUrl(String url) {
        }

        public void setShareType(int shareType) {
        }
    }
}
