package com.tm.live.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.tm.live.AppHost;
import com.tm.live.BackendTest;
import com.tm.live.R;
import com.tm.live.activity.LauncherActivity;
import com.tm.live.activity.UserInfoActivityNew2;
import com.tm.live.ui.activity.AudienceLiveActivity;
import com.tm.live.ui.activity.AudienceLiveEndActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** 1v1 video calls placed by the app's user: the anchor is the other party, driven through the IM and the room socket. */
public class CallJobsTest extends BackendTest {

    @Before
    public void allowCamera() {
        // The user allowed camera and microphone when the app first asked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    /** Opens the anchor's profile from the main screen (as the home list's card does) and taps "与ta视频". */
    private UserInfoActivityNew2 call(AppHost host, Party anchor) {
        Activity main = host.launch(LauncherActivity.class).settle();
        UserInfoActivityNew2.Companion.start(main, anchor.uid);
        UserInfoActivityNew2 profile = host.settleAt(UserInfoActivityNew2.class);
        idleUntil(() -> profile.findViewById(R.id.tv_detail_oto).isShown());
        profile.findViewById(R.id.tv_detail_oto).performClick();
        return profile;
    }

    @Test
    public void aCallIsBilledEachMinuteEndedAndSummarisedOnBothSides() {
        Party anchor = Party.login(backend, "13913009001");   // 安琪, 100 a minute
        String uid = loggedInBefore("13913009011");           // 王五, 1000 coins
        AppHost host = new AppHost();
        call(host, anchor);
        idleUntil(() -> anchor.lastFrom(uid) != null);
        assertEquals(1, anchor.lastFrom(uid).getIntValue("status"));

        String stream = anchor.openRoomFor(uid).getString("stream");
        AudienceLiveActivity room = host.settleAt(AudienceLiveActivity.class);
        idleUntil(() -> anchor.heard("sendLinkMicUrl") != null);   // the caller's camera reaches the anchor
        idleUntil(() -> "900".equals(backend.userField(uid, "coin")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        idleUntil(() -> "800".equals(backend.userField(uid, "coin")));
        assertEquals("200", backend.userField(anchor.uid, "votes"));

        room.findViewById(R.id.iv_live_hangup).performClick();
        idleUntil(() -> anchor.heard("leave") != null);
        anchor.info("Live.StopRoom", "stream", stream);
        JSONObject earned = anchor.info("Live.StopInfo", "stream", stream);
        assertEquals("200", earned.getString("votes"));
        assertEquals("00:02:00", earned.getString("length"));

        host.settleAt(AudienceLiveEndActivity.class);
        idleUntil(() -> host.visibleTexts().contains("- 200钻石"));
        host.tapText("颜值高");
        host.tapText("提交");
        idleUntil(() -> "1".equals(backend.userField(anchor.uid, "pingjia_good")));
    }
}
