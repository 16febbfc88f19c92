/*
 * Exercises the app's IM layer against the backend relay in three areas: customer-service chat
 * through CustomerActivity, system messages shown by SysMsgActivity, and the results of
 * JIMHelper's login and register. login repeats the login screen's steps, namely HTTP login,
 * storing uid, token and user info in AppConfig, and IM login, then waits until AppConfig reports
 * the IM logged in. The screen tests need that session before they build their activity. Screens
 * are built with Robolectric.buildActivity and read by laying out the window and collecting
 * visible TextView texts.
 */
package com.tm.live.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tm.live.AppConfig;
import com.tm.live.BackendTest;
import com.tm.live.R;
import cn.jpush.im.android.api.JMessageClient;
import com.tm.live.activity.SysMsgActivity;
import com.tm.live.http.HttpUtil;
import com.tm.live.im.callback.OnIMCallback;
import com.tm.live.ui.activity.CustomerActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Customer service chat, system messages and IM login, through the IM relay of the backend. */
public class ImJobsTest extends BackendTest {

    @After
    public void logoutIm() {
        JMessageClient.unRegisterEventReceiver(JIMUtil.getInstance());
        // Clearing the flag makes the next test's login wait for a fresh IM login instead of
        // seeing a value left over from this one.
        AppConfig.getInstance().setIMLogined(false);
        JIMUtil.getInstance().logoutEMClient();
    }

    /** Logs the seeded user in as the login screen does, then into the IM. */
    private String login(String mobile) {
        Answer login = new Answer();
        HttpUtil.login(mobile, "123456", login);
        // await blocks until the callback has run, and a code other than 0 fails the test before
        // any user info is read.
        assertEquals(0, login.await().code);
        JSONObject user = JSON.parseObject(login.info[0]);
        String uid = user.getString("id");
        AppConfig.getInstance().setUid(uid);
        AppConfig.getInstance().setToken(user.getString("token"));
        AppConfig.getInstance().saveUserInfo(login.info[0]);
        // As the login screen does (LoginUtil.login): the IM account is made on first login.
        JIMUtil.getInstance().loginEMClient(uid);
        // The IM login completes asynchronously, and the stored flag is the signal that it has
        // finished.
        idleUntil(() -> AppConfig.getInstance().isIMLogined());
        return uid;
    }

    @Test
    public void customerServiceGetsTheMessageAndItsReplyShows() {
        // The customer-service account (config.customer = 10000) has signed in to the IM before.
        backend.locked(() -> {
            backend.im.ensureAccount("user_10000", "10000PUSH");
            return null;
        });
        String uid = login("13800000003");
        String coin = backend.userField(uid, "coin");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerActivity.class).putExtra("to_user_id", "10000");
        Activity screen = Robolectric.buildActivity(CustomerActivity.class, intent).setup().get();

        // The count is taken before sending, so the new text is found by index even if earlier
        // runs left texts between these two accounts.
        int before = backend.locked(() -> backend.im.textsFrom("user_" + uid, "user_10000")).size();
        ((EditText) screen.findViewById(R.id.input)).setText("你好，充值没有到账");
        screen.findViewById(R.id.btn_send).performClick();
        // get(before) below is then the first text added by this send.
        idleUntil(() -> backend.locked(() -> backend.im.textsFrom("user_" + uid, "user_10000")).size() > before);
        String sent = backend.locked(() -> backend.im.textsFrom("user_" + uid, "user_10000")).get(before);
        assertEquals("你好，充值没有到账", JSON.parseObject(sent).getString("content"));
        assertEquals("", ((EditText) screen.findViewById(R.id.input)).getText().toString());
        // Chatting with customer service is free.
        assertEquals(coin, backend.userField(uid, "coin"));

        backend.locked(() -> {
            // The reply uses the same JSON shape the app sends, with status 0 and the text in
            // content.
            backend.im.sendText("user_10000", "user_" + uid, "{\"status\":0,\"content\":\"您好，已为您查询，稍后到账\"}");
            return null;
        });
        idleUntil(() -> texts(screen).contains("您好，已为您查询，稍后到账"));
        assertTrue(texts(screen).contains("你好，充值没有到账"));
    }

    @Test
    public void systemMessageShowsInSysMsgActivity() {
        login("13800000001");
        Activity screen = Robolectric.buildActivity(SysMsgActivity.class).setup().get();
        // Checking that the text is absent first proves that it later comes from the pushed
        // message and not from earlier state.
        assertFalse(texts(screen).contains("您的主播认证已通过审核"));

        backend.locked(() -> {
            backend.im.sendSystemMessage("系统通知", "您的主播认证已通过审核");
            return null;
        });
        idleUntil(() -> texts(screen).contains("您的主播认证已通过审核"));
        assertTrue(texts(screen).contains("系统通知"));
    }

    @Test
    public void imLoginWithWrongCredentialsFails() {
        // Someone else holds the IM account of uid 90001 under another password.
        backend.locked(() -> {
            backend.im.ensureAccount("user_90001", "notMyPassword");
            return null;
        });
        Result wrong = new Result();
        JIMHelper.INSTANCE.login("90001", wrong);
        idleUntil(() -> wrong.done);
        // The wrong-password login and the unknown-account login fail with different codes, 801004
        // and 801003, and neither leaves the IM logged in.
        assertEquals(Integer.valueOf(801004), wrong.failCode);
        assertFalse(JIMHelper.INSTANCE.isIMLogin());

        Result unknown = new Result();
        JIMHelper.INSTANCE.login("90002", unknown);
        idleUntil(() -> unknown.done);
        assertEquals(Integer.valueOf(801003), unknown.failCode);

        // Registered with the credentials the app derives, the same login succeeds.
        Result registered = new Result();
        // register creates the IM account with the credentials JIMHelper derives from the uid, so
        // the same login then finds it.
        JIMHelper.INSTANCE.register("90002", registered);
        idleUntil(() -> registered.done);
        assertNull(registered.failCode);
        Result again = new Result();
        JIMHelper.INSTANCE.login("90002", again);
        idleUntil(() -> again.done);
        assertNull(again.failCode);
        assertTrue(JIMHelper.INSTANCE.isIMLogin());
        // Logging out here leaves no IM session open after this test.
        JIMHelper.INSTANCE.loginout();
    }

    /**
     * failCode stays null on success, which is how assertNull tells success from failure. done is
     * set in both callbacks, so the waits end either way.
     */
    private static class Result implements OnIMCallback {
        boolean done;
        Integer failCode;

        @Override
        public void onSuccess() {
            done = true;
        }

        @Override
        public void onFail(int code, String errorMessage) {
            failCode = code;
            done = true;
        }
    }

    /** The texts the screen shows, laid out on a phone-sized window. */
    private static List<String> texts(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out at a phone size of 1080×1920 makes list views create their
        // rows, including ones for newly arrived messages, before the texts are read.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // INVISIBLE and GONE subtrees are skipped, but empty texts are kept.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
