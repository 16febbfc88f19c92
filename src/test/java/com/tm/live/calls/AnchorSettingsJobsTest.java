/*
 * mine launches the app as an already signed-in anchor and switches to "我的". Each test then taps
 * rows there and checks the outcome in three places: the screen's texts, toasts, and the backend's
 * user fields. The fields are read by the account's numeric id.
 */
package com.tm.live.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tm.live.AppHost;
import com.tm.live.R;
import com.tm.live.activity.BeautySettingActivity;
import com.tm.live.activity.LauncherActivity;
import com.tm.live.activity.MainActivityNew;
import com.tm.live.ui.activity.PriceEditActivity;
import com.tm.live.ui.activity.PricingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** An anchor's settings in "我的": the price per minute, do-not-disturb and the beauty panel. */
public class AnchorSettingsJobsTest extends CallTest {

    private AppHost mine(String mobile) {
        loggedInBefore(mobile);
        AppHost host = new AppHost();
        host.launch(LauncherActivity.class).settle();
        host.tapText("我的");
        return host;
    }

    @Test
    public void aPriceOutsideTheRangeIsRefusedAndOneInsideIsSet() {
        // The minus step clamps to the floor, so from 150 one tap lands exactly on 100 and a
        // second one is refused.
        AppHost host = mine("13913009009");                     // 朵朵, 150 a minute; the range is 100~1000
        host.tapRow("我的定价");
        host.settleAt(PricingActivity.class);
        idleUntil(() -> host.visibleTexts().contains("150钻石/分钟"));
        host.tapText("150钻石/分钟");
        PriceEditActivity edit = host.settleAt(PriceEditActivity.class);
        assertTrue(host.visibleTexts().contains("* 可设置定价范围100.0~1000.0钻石"));

        host.tapText("-");                                      // 150 is above 100, so the step stops at 100
        assertTrue(host.visibleTexts().contains("100"));
        host.tapText("-");                                      // at 100 the screen refuses to go lower
        assertEquals("设置范围最少是100钻石", ShadowToast.getTextOfLatestToast());

        host.tapText("+");
        host.tapText("+");
        // From 100, each plus adds 100: 200, 300, then 400.
        host.tapText("+");                                      // 400
        host.tapText("确定");
        // Saving is asynchronous, so this waits for the backend's cost field of this account to
        // read 400.
        idleUntil(() -> "400".equals(backend.userField("10109", "cost")));
        assertTrue(host.settle() instanceof PricingActivity);
        // After saving, the edit screen finishes and leaves the pricing list on top.
        assertTrue(edit.isFinishing());
    }

    @Test
    public void doNotDisturbTurnsCallsAwayAndTheBeautyPanelOpens() {
        AppHost host = mine("13913009010");                     // 甜甜
        host.tapRow("勿扰模式");
        // The do-not-disturb row takes effect on the backend, where wurao_online becomes "1".
        idleUntil(() -> "1".equals(backend.userField("10110", "wurao_online")));
        Party caller = Party.login(backend, "13913009016");
        // Code 600 from User.Checkim is the refusal the caller gets while do-not-disturb is on, so
        // the call never reaches the app.
        assertEquals(600, caller.call("User.Checkim", "touid", "10110", "status", "1", "content", "").getIntValue("code"));

        host.tapRow("我的美颜");
        BeautySettingActivity beauty = host.settleAt(BeautySettingActivity.class);
        beauty.findViewById(R.id.iv_beauty_open).performClick();
        assertTrue(host.visibleTexts().containsAll(Arrays.asList("磨皮", "美白", "红润")));
        beauty.findViewById(R.id.iv_beauty_commit).performClick();
        assertTrue(host.settle() instanceof MainActivityNew);
    }
}
