package com.tm.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.model.Response;
import com.tm.live.activity.LauncherActivity;
import com.tm.live.backend.Backend;
import com.tm.live.http.HttpCallback;
import com.tm.live.http.HttpUtil;
import com.tm.live.http.JsonBean;
import com.tm.live.ui.activity.LoginActivityNew;
import com.tm.live.utils.LoginUtil;
import com.tm.live.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests that talk to the backend stand-in: the app runs under Robolectric and the
 * backend listens on 127.0.0.1:80, where stubs/hosts points the app's host names. The backend
 * is started once per JVM; its classes stay outside Robolectric's sandboxes, so all tests share it.
 */
@RunWith(BackendTest.Runner.class)
public abstract class BackendTest {

    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("com.tm.live.backend")
                    .build();
        }
    }

    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.shared();
        HttpUtil.init();
    }

    /** A visitor on the main screen asks to log in (what every "visitor acted" check does). */
    protected static LoginActivityNew toLogin(AppHost host) {
        host.launch(LauncherActivity.class).settle();
        LoginUtil.forwardLogin(host.top());
        return host.settleAt(LoginActivityNew.class);
    }

    protected void typeCodeAndLogin(Activity login, String mobile, String code) {
        ((EditText) login.findViewById(R.id.et_login_mobile)).setText(mobile);
        if (code == null) {
            login.findViewById(R.id.tv_login_code).performClick();
            idleUntil(() -> backend.lastCode(mobile) != null);
            code = backend.lastCode(mobile);
        }
        ((EditText) login.findViewById(R.id.et_login_code)).setText(code);
        login.findViewById(R.id.tv_login_login).performClick();
    }

    /** A user who logged in before with an SMS code: the session the launcher checks is stored. */
    protected String loggedInBefore(String mobile) {
        HttpUtil.getLoginCode(mobile, new Answer());
        idleUntil(() -> backend.lastCode(mobile) != null);
        Answer login = new Answer();
        HttpUtil.userLoginByCode(mobile, backend.lastCode(mobile), login);
        com.alibaba.fastjson.JSONObject user = JSON.parseObject(login.await().info[0]);
        SharedPreferencesUtil.getInstance().saveUidAndToken(user.getString("id"), user.getString("token"));
        SharedPreferencesUtil.getInstance().saveUserInfo(login.info[0]);
        return user.getString("id");
    }

    /** An account that logged in on this phone and is named name (the last one made is the phone's session): {uid, token}. */
    protected String[] account(String mobile, String name, boolean anchor) {
        String uid = loggedInBefore(mobile);
        if (anchor) backend.approveAnchor(uid);
        String[] session = SharedPreferencesUtil.getInstance().readUidAndToken();
        as(session);
        Answer renamed = new Answer();
        HttpUtil.updateFields("{\"user_nicename\":\"" + name + "\"}", renamed);
        assertEquals(0, renamed.await().code);
        return session;
    }

    /** The app's calls go out as this user (what another phone does). */
    protected static void as(String[] session) {
        AppConfig.getInstance().setUid(session[0]);
        AppConfig.getInstance().setToken(session[1]);
    }

    /** The phone of this user, booted from the launcher to where the app rests. */
    protected AppHost launch(String mobile) {
        loggedInBefore(mobile);
        AppHost host = new AppHost();
        host.launch(LauncherActivity.class).settle();
        return host;
    }

    /** Runs the main looper until the condition holds; HTTP callbacks arrive there. */
    protected static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for the callback");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Records what an HttpCallback received. */
    public static class Answer extends HttpCallback {
        public int code = Integer.MIN_VALUE;
        public String msg;
        public String[] info;
        public Throwable error;
        public boolean finished;

        @Override
        public void onSuccess(int code, String msg, String[] info) {
            this.code = code;
            this.msg = msg;
            this.info = info;
        }

        @Override
        public void onError(Response<JsonBean> response) {
            super.onError(response);
            error = response.getException();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            finished = true;
        }

        /** Waits for the request to finish. */
        public Answer await() {
            idleUntil(() -> finished);
            return this;
        }
    }

    /** The phone's media store, what its gallery lists, the newest first: pictures (path) and videos (path, length in ms). */
    public static class MediaStoreFake extends ContentProvider {
        static final List<Object[]> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            boolean videos = uri.getPathSegments().contains("video");
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data", "duration"});
            for (int i = files.size() - 1; i >= 0; i--) {
                if ((files.get(i)[1] != null) == videos) cursor.addRow(files.get(i));
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return uri.getPathSegments().contains("video") ? "video/mp4" : "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void emptyMediaStore() {
        MediaStoreFake.files.clear();
    }

    /** Puts the file in the phone's media store: a picture, or a video of videoMs milliseconds. */
    protected static File inMediaStore(File file, Integer videoMs) {
        MediaStoreFake.files.add(new Object[]{file.getAbsolutePath(), videoMs});
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreFake());
        return file;
    }
}
