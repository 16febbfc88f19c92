/*
 * Two booking flows. First, a user opens the profile of an anchor who is already in a call and
 * books her through two dialogs. Second, an anchor opens "我的预约", calls a booking back, and finds
 * the booking still listed after the caller declines. Each time a Party plays the other side over
 * the API and IM, and tapInDialog drives the dialogs.
 */
package com.tm.live.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.alibaba.fastjson.JSONArray;
import com.tm.live.AppConfig;
import com.tm.live.AppHost;
import com.tm.live.R;
import com.tm.live.activity.AppointListActivity;
import com.tm.live.activity.LauncherActivity;
import com.tm.live.activity.UserInfoActivityNew2;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Booking a call with a busy anchor, and the anchor calling the booking back from "我的预约". */
public class BookingJobsTest extends CallTest {

    /**
     * Looks up the newest dialog again on each check and on the click, because a tap can replace
     * the showing dialog with a new one; waits until that dialog has the view before clicking it.
     */
    private static void tapInDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(id) != null);
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    @Test
    public void aBusyAnchorIsBookedFromTheProfile() {
        Party anchor = Party.login(backend, "13913009006");     // 米娅, in a call with somebody else
        // Creating a type 9 room with another user puts this anchor in a call, so her profile
        // offers a booking; the stream is kept to close the room at the end.
        String stream = anchor.info("Live.CreateRoom", "touid", "10112", "type", "9").getString("stream");
        loggedInBefore("13913009016");                          // 郑十, 500 coins
        AppHost host = new AppHost();
        Activity main = host.launch(LauncherActivity.class).settle();
        UserInfoActivityNew2.Companion.start(main, anchor.uid);
        UserInfoActivityNew2 profile = host.settleAt(UserInfoActivityNew2.class);
        idleUntil(() -> host.visibleTexts().contains("预约Ta"));
        profile.findViewById(R.id.tv_detail_oto).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The first dialog asks to confirm the price per minute; the second carries the booking
        // message and its button.
        tapInDialog(R.id.btn_confirm);                          // "每分钟需支付100钻石"
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_appointment_msg) != null);
        tapInDialog(R.id.tv_appointment);

        idleUntil(() -> "预约成功，主播空闲时会给您回拨".equals(ShadowToast.getTextOfLatestToast()));
        // The first list inside info holds the bookings, and the booker is its first entry.
        JSONArray booked = anchor.call("Live.Booked1v1").getJSONArray("info").getJSONArray(0);
        assertEquals("郑十", booked.getJSONObject(0).getString("user_nicename"));
        // Closes the busy room on the shared backend so the anchor is not left in a call.
        anchor.info("Live.StopRoom", "stream", stream);
    }

    @Test
    public void theAnchorCallsABookingBackAndAnUnansweredOneStaysListed() {
        Party booker = Party.login(backend, "13913009016");     // 郑十
        // The booking is made over the API before the anchor's app starts, so "我的预约" lists it on
        // first load.
        booker.info("Live.Set1v1", "liveuid", "10108");         // books 露露
        AppHost host = new AppHost();
        loggedInBefore("13913009008");                          // 露露
        host.launch(LauncherActivity.class).settle();
        idleUntil(() -> AppConfig.getInstance().isIMLogined());
        String uid = AppConfig.getInstance().getUid();
        host.tapText("我的");
        host.tapRow("我的预约");
        host.settleAt(AppointListActivity.class);
        idleUntil(() -> host.visibleTexts().contains("郑十"));
        host.tapRow("郑十");
        tapInDialog(R.id.btn_confirm);                          // "确定要回拨给郑十吗？"
        idleUntil(() -> booker.lastFrom(uid) != null);
        // Status 4 is the call-back signal the anchor's app sends to the booker.
        assertEquals(4, booker.lastFrom(uid).getIntValue("status"));

        // Status 6 is the decline; the row then offers to call back again.
        booker.signal(uid, 6, "郑十拒绝了你的视频通话邀请");
        idleUntil(() -> host.visibleTexts().contains("未接通，再次回拨"));
        // The booker's own list still holds exactly one booking, so a declined call-back does not
        // remove it.
        assertEquals(1, booker.call("Live.List1v1").getJSONArray("info").getJSONArray(0).size());   // still booked
    }
}
