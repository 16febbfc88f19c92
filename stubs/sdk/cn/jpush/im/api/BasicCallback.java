// Stand-in for JMessage Android SDK 2.x (cn.jpush.im.api.BasicCallback), not served: only what the app calls.
package cn.jpush.im.api;

/** The result of an IM call, delivered on the main thread: 0 is success, else an error code. */
public abstract class BasicCallback {

    public abstract void gotResult(int responseCode, String responseMessage);
}
