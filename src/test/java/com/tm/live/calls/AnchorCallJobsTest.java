/*
 * Each test signs the app in as an anchor with started, which launches from LauncherActivity and
 * waits for the IM login. A second account is logged in as a Party that sends call signals, each a
 * status code with a text, and reads the app's replies through lastFrom(uid). The status numbers
 * asserted are the ones the app sent back. The cases are a declined ring, a cancelled ring, an
 * answered and billed call, and the anchor inviting an online user who accepts.
 */
package com.tm.live.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.tm.live.AppConfig;
import com.tm.live.AppHost;
import com.tm.live.R;
import com.tm.live.activity.AnswerActivity;
import com.tm.live.activity.LauncherActivity;
import com.tm.live.activity.MainActivityNew;
import com.tm.live.ui.activity.AnchorLiveActivity;
import com.tm.live.ui.activity.AnchorLiveEndActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** 1v1 video calls as the app's user, an anchor, takes them: the caller is driven through the IM and the room socket. */
public class AnchorCallJobsTest extends CallTest {


    /** The anchor's phone starts and waits on the main screen, its IM logged in. */
    private AppHost started(String mobile) {
        // The tests read AppConfig's uid right after this returns, so it must hold this anchor's
        // account by then.
        loggedInBefore(mobile);
        AppHost host = new AppHost();
        host.launch(LauncherActivity.class).settle();
        // The IM logs in after the launch has settled; a signal sent before that could miss the
        // app, so this waits.
        idleUntil(() -> AppConfig.getInstance().isIMLogined());
        return host;
    }

    @Test
    public void aDeclinedCallTellsTheCallerAndACancelledOneStopsRinging() {
        AppHost host = started("13913009003");                  // 小鹿
        String uid = AppConfig.getInstance().getUid();
        Party caller = Party.login(backend, "13913009013");     // 孙七
        // Status 1 is the invitation; the app answers it by opening the ringing AnswerActivity.
        caller.signal(uid, 1, "孙七邀请你进行视频通话");
        AnswerActivity ringing = host.settleAt(AnswerActivity.class);
        assertTrue(host.visibleTexts().contains("孙七"));
        assertNotNull(((ImageView) ringing.findViewById(R.id.iv_callanswer)).getDrawable());   // both buttons show
        assertNotNull(((ImageView) ringing.findViewById(R.id.iv_hungup)).getDrawable());
        int[] sign = new int[2], buttons = new int[2];   // the buttons sit below the caller's texts
        ringing.findViewById(R.id.tv_call_sign).getLocationInWindow(sign);
        ringing.findViewById(R.id.iv_hungup).getLocationInWindow(buttons);
        // Compares window y positions: the hang-up button's top must be at or below the bottom of
        // the sign text, so with the text at y=400 and 50 high the button must start at 450 or
        // lower.
        assertTrue(buttons[1] >= sign[1] + ringing.findViewById(R.id.tv_call_sign).getHeight());
        ringing.findViewById(R.id.iv_hungup).performClick();
        idleUntil(() -> caller.lastFrom(uid) != null);
        // Declining sends status 3 back to the caller.
        assertEquals(3, caller.lastFrom(uid).getIntValue("status"));
        assertTrue(host.settle() instanceof MainActivityNew);

        caller.signal(uid, 1, "孙七邀请你进行视频通话");
        host.settleAt(AnswerActivity.class);
        // Status 7 cancels the call, which closes the ringing screen back to the main screen.
        caller.signal(uid, 7, "孙七取消了视频通话");
        assertTrue(host.settle() instanceof MainActivityNew);
        // A third invitation must ring again, showing the cancel left nothing behind that blocks
        // the next call.
        caller.signal(uid, 1, "孙七邀请你进行视频通话");   // the next call rings again
        host.settleAt(AnswerActivity.class);
    }

    @Test
    public void anAnsweredCallIsHostedAndEndsWithWhatTheAnchorEarned() {
        AppHost host = started("13913009004");                  // 晴晴, 100 a minute
        String uid = AppConfig.getInstance().getUid();
        Party caller = Party.login(backend, "13913009014");     // 周八, 500 coins
        caller.signal(uid, 1, "周八邀请你进行视频通话");
        host.settleAt(AnswerActivity.class).findViewById(R.id.iv_callanswer).performClick();
        host.settleAt(AnchorLiveActivity.class);
        // The anchor's room is open: the caller is told where it is, enters and pays two minutes.
        idleUntil(() -> caller.lastFrom(uid) != null && caller.lastFrom(uid).getIntValue("status") == 2);
        String stream = caller.lastFrom(uid).getJSONObject("liveinfo").getString("stream");
        caller.info("Live.EnterRoom", "liveuid", uid, "stream", stream);
        caller.join(uid, stream);
        caller.send(new JSONObject().fluentPut("method", "sendLinkMicUrl").fluentPut("playurl", "http://live.example/live/10114_link.flv"));
        caller.info("Live.RoomCharge", "type", "1", "liveuid", uid, "stream", stream, "timestamp", "1000");
        // A room charge stamped 1000 and a time charge stamped 1060 are two minutes at 100, so the
        // anchor earns 200 and the caller drops from 500 to 300, as asserted below.
        caller.info("Live.TimeCharge", "liveuid", uid, "stream", stream, "timestamp", "1060");
        // audienceExit over the room socket ends the call, which sends the anchor to the end
        // screen.
        caller.send(new JSONObject().fluentPut("method", "audienceExit"));

        host.settleAt(AnchorLiveEndActivity.class);
        idleUntil(() -> host.visibleTexts().contains("00:02:00"));
        assertTrue(host.visibleTexts().contains("200"));
        assertEquals("200", backend.userField(uid, "votes"));
        assertEquals("300", backend.userField(caller.uid, "coin"));
    }

    @Test
    public void anAnchorInvitesAnOnlineUserWhoAcceptsIntoTheRoom() {
        Party user = Party.login(backend, "13913009015");       // 吴九, online today
        AppHost host = started("13913009005");                  // 糖糖
        String uid = AppConfig.getInstance().getUid();
        host.tapText("消息");
        host.tapText("在线用户");
        host.tapRow("吴九");
        // The user card is a dialog whose video item may appear after the dialog itself, so this
        // waits for both.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ll_info_video) != null);
        Dialog card = ShadowDialog.getLatestDialog();
        card.findViewById(R.id.ll_info_video).performClick();
        idleUntil(() -> user.lastFrom(uid) != null);
        // Status 9 is the invitation the anchor's app sends to the chosen user.
        assertEquals(9, user.lastFrom(uid).getIntValue("status"));

        // Status 10 is the acceptance; the app then opens the room and replies with status 2 and
        // the stream.
        user.signal(uid, 10, "吴九同意了你的视频通话邀请");
        host.settleAt(AnchorLiveActivity.class);
        idleUntil(() -> user.lastFrom(uid).getIntValue("status") == 2);
        String stream = user.lastFrom(uid).getJSONObject("liveinfo").getString("stream");
        // Code 0 shows the invited user really could enter the anchor's room.
        assertEquals(0, user.call("Live.EnterRoom", "liveuid", uid, "stream", stream).getIntValue("code"));
    }
}
