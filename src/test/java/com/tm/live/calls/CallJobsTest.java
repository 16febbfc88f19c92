package com.tm.live.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.tm.live.AppHost;
import com.tm.live.R;
import com.tm.live.activity.LauncherActivity;
import com.tm.live.activity.UserInfoActivityNew2;
import com.tm.live.fragment.LiveGiftFragment;
import com.tm.live.ui.activity.AudienceLiveActivity;
import com.tm.live.ui.activity.AudienceLiveEndActivity;
import com.tm.live.ui.activity.ChargeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** 1v1 video calls placed by the app's user: the anchor is the other party, driven through the IM and the room socket. */
public class CallJobsTest extends CallTest {


    /** Opens the anchor's profile from the main screen (as the home list's card does) and taps "与ta视频". */
    private UserInfoActivityNew2 call(AppHost host, Party anchor) {
        Activity main = host.launch(LauncherActivity.class).settle();
        UserInfoActivityNew2.Companion.start(main, anchor.uid);
        UserInfoActivityNew2 profile = host.settleAt(UserInfoActivityNew2.class);
        idleUntil(() -> profile.findViewById(R.id.tv_detail_oto).isShown());
        profile.findViewById(R.id.tv_detail_oto).performClick();
        return profile;
    }

    /** The anchor hears the call, answers it and tells the caller, whose call screen opens; returns the stream. */
    private String answered(AppHost host, Party anchor, String uid) {
        call(host, anchor);
        idleUntil(() -> anchor.lastFrom(uid) != null);
        assertEquals(1, anchor.lastFrom(uid).getIntValue("status"));
        String stream = anchor.openRoomFor(uid).getString("stream");
        host.settleAt(AudienceLiveActivity.class);
        idleUntil(() -> anchor.heard("sendLinkMicUrl") != null);   // the caller's camera reaches the anchor
        return stream;
    }

    @Test
    public void aCallIsBilledEachMinuteEndedAndSummarisedOnBothSides() {
        Party anchor = Party.login(backend, "13913009001");   // 安琪, 100 a minute
        String uid = loggedInBefore("13913009011");           // 王五, 1000 coins
        AppHost host = new AppHost();
        String stream = answered(host, anchor, uid);
        Activity room = host.top();
        idleUntil(() -> "900".equals(backend.userField(uid, "coin")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        idleUntil(() -> "800".equals(backend.userField(uid, "coin")));
        assertEquals("200", backend.userField(anchor.uid, "votes"));

        for (int button : new int[]{R.id.iv_live_beauty, R.id.iv_live_hangup, R.id.iv_live_camera, R.id.iv_live_gift}) {
            assertNotNull(((ImageView) room.findViewById(button)).getDrawable());   // the call's buttons show
        }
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

    @Test
    public void aGiftInACallMovesCoinsToTheAnchorAndShowsOnBothSides() throws InterruptedException {
        Party anchor = Party.login(backend, "13913009002");   // 可可, 200 a minute
        String uid = loggedInBefore("13913009012");           // 赵六, 1000 coins
        AppHost host = new AppHost();
        answered(host, anchor, uid);
        AudienceLiveActivity room = (AudienceLiveActivity) host.top();
        idleUntil(() -> "800".equals(backend.userField(uid, "coin")));

        room.findViewById(R.id.iv_live_gift).performClick();
        host.settle();
        View panel = ((LiveGiftFragment) room.getSupportFragmentManager().findFragmentByTag("GiftFragment")).getDialog().getWindow().getDecorView();
        RecyclerView gifts = panel.findViewById(R.id.rv_live_gift);
        idleUntil(() -> gifts.getAdapter().getItemCount() == 3);
        tap(panel, "棒棒糖");   // 50
        tap(panel, "赠送");
        idleUntil(() -> "750".equals(backend.userField(uid, "coin")));
        assertEquals("250", backend.userField(anchor.uid, "votes"));
        idleUntil(() -> anchor.heard("SendGift") != null);
        assertEquals("棒棒糖", anchor.heard("SendGift").getString("giftname"));
        assertEquals(uid, anchor.heard("SendGift").getString("uid"));
        idleUntil(() -> texts(panel).contains("余额：750钻石"));
        // The gift's banner plays on the caller's screen too.
        idleUntil(() -> host.visibleTexts().contains("送出了棒棒糖"));

        // 跑车 (type 2) plays full screen from the backend's SVGA file.
        backend.credit(uid, 1000);
        tap(panel, "跑车");
        tap(panel, "赠送");
        SVGAImageView luxury = room.findViewById(R.id.svg_live_luxury);
        // Idling would play the whole animation out; the looper is run only as far as is due.
        long end = System.currentTimeMillis() + 15000;
        while (!(luxury.isShown() && luxury.getDrawable() instanceof SVGADrawable)) {
            assertTrue(System.currentTimeMillis() < end);
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(5);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    @Test
    public void aCallerIsWarnedOfTheLastMinuteAndLeavesWhenTheCoinsRunOut() throws InterruptedException {
        Party anchor = Party.login(backend, "13913009003");   // 小鹿, 100 a minute
        String uid = loggedInBefore("13913009017");           // 钱一, 250 coins
        AppHost host = new AppHost();
        answered(host, anchor, uid);
        idleUntil(() -> "150".equals(backend.userField(uid, "coin")));
        // The second minute leaves less than a minute's price: billed, with the top-up warning.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        idleUntil(() -> host.visibleTexts().contains("余额不足一分钟，请及时充值"));
        assertEquals("50", backend.userField(uid, "coin"));
        // The third can't be paid: the caller is told and leaves the call. (A charge is stamped with the
        // wall clock's second, which idling doesn't move, and a repeated stamp is taken for a retry.)
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.findViewById(R.id.content) instanceof TextView
                    && "您的余额不足，即将离开直播间".contentEquals(((TextView) d.findViewById(R.id.content)).getText());
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        host.settleAt(AudienceLiveEndActivity.class);
        assertEquals("50", backend.userField(uid, "coin"));
        assertEquals("200", backend.userField(anchor.uid, "votes"));
    }

    @Test
    public void aCallerShortOfThePricePerMinuteIsOfferedARecharge() {
        Party anchor = Party.login(backend, "13913009007");   // 果果, 100 a minute
        String uid = loggedInBefore("13913000001");           // a new account: no coins
        AppHost host = new AppHost();
        call(host, anchor);
        idleUntil(() -> host.visibleTexts().contains("去充值"));
        assertTrue(host.visibleTexts().contains("您的余额不足，请充值后再与主播视频"));
        assertEquals(null, anchor.lastFrom(uid));   // the anchor is not called
        host.tapText("去充值");
        host.settleAt(ChargeActivity.class);
    }

    private static void tap(View root, String text) {
        View v = find(root, text);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }
}
