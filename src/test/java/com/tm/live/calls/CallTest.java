package com.tm.live.calls;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.tm.live.BackendTest;
import com.tm.live.im.JIMUtil;
import com.tm.live.socket.SocketUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.im.android.api.JMessageClient;

/** Calls need the camera and microphone, which the user allowed when the app first asked; each test's phone ends its IM and room socket. */
abstract class CallTest extends BackendTest {

    @Before
    public void allowCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    @After
    public void endPhone() {
        SocketUtil.getInstance().close();
        JMessageClient.unRegisterEventReceiver(JIMUtil.getInstance());
        JIMUtil.getInstance().logoutEMClient();
    }
}
