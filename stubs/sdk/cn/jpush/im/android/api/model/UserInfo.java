// Stand-in for JMessage Android SDK 2.x (cn.jpush.im.android.api.model), not served: only what the app calls.
package cn.jpush.im.android.api.model;

/** An IM account. */
public class UserInfo {

    private final String userName;

    UserInfo(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}
