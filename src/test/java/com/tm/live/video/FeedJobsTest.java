/*
 * Drives the app under Robolectric against the test backend through the 视频 tab. Each test creates
 * authors with account and gives them videos with published, then launches another phone and taps
 * 视频. The checks read visible texts, backend user fields and raw HTTP answers. followed and texts
 * gather every TextView text under the HomeVideoListFragment views, so the 关注 grid can be checked
 * for titles. newVideoDot turns the red-dot query into a blocking call. When a test acts as two
 * users, as switches the session before each request, so the order of as calls decides whose token
 * a query carries.
 */
package com.tm.live.video;

import static com.tm.live.video.VideoJobsTest.published;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tm.live.AppConfig;
import com.tm.live.AppHost;
import com.tm.live.BackendTest;
import com.tm.live.R;
import com.tm.live.activity.LauncherActivity;
import com.tm.live.activity.MainActivityNew;
import com.tm.live.http.HttpUtil;
import com.tm.live.ui.fragment.HomeVideoListFragment;
import com.tm.live.ui.mine.wallet.WalletActivity;
import com.tm.live.utils.SharedPreferencesUtil;
import com.tm.live.video.play.TCVodPlayerActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The main screen's 视频 tab: the 热门 and 关注 feeds, following from the feed, and the watch red packet. */
public class FeedJobsTest extends BackendTest {

    /** The titles the 关注 grid shows. */
    private static List<String> followed(AppHost host) {
        List<String> out = new ArrayList<>();
        // Reads the fragments of the top activity, which must be a MainActivityNew or the cast
        // fails. Fragments whose view is not created yet are skipped rather than walked.
        for (Fragment f : ((MainActivityNew) host.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeVideoListFragment && f.getView() != null) texts(f.getView(), out);
        }
        return out;
    }

    /**
     * Depth-first walk: each TextView's text is appended, and each ViewGroup's children are
     * visited in index order, so nested cards contribute all their labels.
     */
    private static void texts(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void aVideoPublishedByOneUserShowsInAnotherUsersHotFeed() throws IOException {
        account("13924000001", "热门作者", true);
        published("街角的猫");
        AppHost host = launch("13924000002");
        host.tapText("视频");
        idleUntil(() -> host.visibleTexts().contains("街角的猫"));
        assertTrue(host.visibleTexts().contains("@热门作者"));
    }

    @Test
    public void watchingPastTheTasksTimeCreditsTheRedPacketOnce() throws IOException {
        account("13924000003", "红包作者", true);
        published("看完有红包");
        AppHost host = launch("13924000004");
        String viewer = SharedPreferencesUtil.getInstance().readUidAndToken()[0];
        host.tapText("视频");
        idleUntil(() -> host.visibleTexts().contains("看完有红包"));
        TextView packet = host.top().findViewById(R.id.tv_red_package);
        // The regex matches only "14s" or "15s", i.e. the 15-second packet's countdown has started
        // and ticked at most once.
        idleUntil(() -> packet.getText().toString().matches("1[45]s"));

        // 16 s of watching fill the first packet (15 s, 10 coins); the next one asks for 30 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        idleUntil(() -> "10".equals(backend.userField(viewer, "coin")));
        idleUntil(() -> "+10".contentEquals(((TextView) host.top().findViewById(R.id.tv_show_success_money)).getText()));
        // Another 15 s is only half of the next packet's 30 s, so the label again reads 14s or 15s
        // and the coins stay at 10: the first packet is credited once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(packet.getText().toString().matches("1[45]s"));
        assertEquals("10", backend.userField(viewer, "coin"));

        // Tapping the packet label opens WalletActivity, which must show the 10 coins credited
        // above.
        packet.performClick();
        host.settleAt(WalletActivity.class);
        idleUntil(() -> host.visibleTexts().contains("10"));
    }

    @Test
    public void aVisitorWatchesTheHotFeedPastTheRedPacketsTime() throws IOException {
        account("13924000008", "游客看的作者", true);
        published("游客也能看");
        // another phone, never logged in
        SharedPreferencesUtil.getInstance().clear();
        AppHost host = new AppHost();
        host.launch(LauncherActivity.class).settle();
        host.tapText("视频");
        idleUntil(() -> host.visibleTexts().contains("游客也能看"));
        TextView packet = host.top().findViewById(R.id.tv_red_package);
        idleUntil(() -> packet.getText().toString().matches("1[45]s"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        host.settle();
        // With no login the uid stays "-1", and the packet timer running out must not move the
        // visitor off MainActivityNew.
        assertEquals("-1", AppConfig.getInstance().getUid());
        assertTrue(host.top() instanceof MainActivityNew);
    }

    @Test
    public void followingAnAuthorFromTheHotFeedBringsOnlyHerVideosUnderFollow() throws IOException {
        account("13924000005", "路人作者", true);
        published("路人的视频");
        // The returned array is kept so as(author) can later act as this user.
        String[] author = account("13924000006", "关注作者", true);
        published("关注后的第一条");
        AppHost host = launch("13924000007");
        String[] viewer = SharedPreferencesUtil.getInstance().readUidAndToken();
        host.tapText("视频");
        idleUntil(() -> host.visibleTexts().contains("关注后的第一条"));
        // the newest video is the page in view: the viewer follows its author
        ViewGroup pager = host.top().findViewById(R.id.vertical_view_pager);
        // The pager can hold several laid-out pages at once, so the page is found by its
        // tv_content text rather than by position before its iv_follow is clicked.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if ("关注后的第一条".contentEquals(((TextView) page.findViewById(R.id.tv_content)).getText())) page.findViewById(R.id.iv_follow).performClick();
        }
        host.settle();
        // the titles are light over the video, the chosen one white
        assertEquals(Arrays.asList(0xff909090, 0xffffffff), host.tabTitleColors(R.id.tl_center_title1));

        // 关注, pulled down to refresh
        host.tapText("关注");
        // After tapping 关注 the first title turns white and the second grey, so 关注 is the first
        // tab.
        assertEquals(Arrays.asList(0xffffffff, 0xff909090), host.tabTitleColors(R.id.tl_center_title1));
        for (Fragment f : ((MainActivityNew) host.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeVideoListFragment) {
                SwipeRefreshLayout pull = f.getView().findViewById(R.id.srl_simple_refresh);
                ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull, "mListener")).onRefresh();
            }
        }
        // Only the followed author's video may appear; the other author's video must be absent.
        idleUntil(() -> followed(host).contains("关注后的第一条"));
        assertFalse(followed(host).contains("路人的视频"));
        // a video of 关注 plays full screen
        host.tapRow("关注后的第一条");
        host.settleAt(TCVodPlayerActivity.class);
        assertTrue(host.visibleTexts().containsAll(Arrays.asList("关注后的第一条", "@关注作者")));

        // 关注 was opened (seen); the red dot's query turns to "1" once the followed author publishes again
        assertEquals("{\"status\":\"0\"}", newVideoDot());
        // The author publishes in her own session, then the viewer's session is restored so the
        // second query carries the viewer's token.
        as(author);
        published("关注后的第二条");
        as(viewer);
        assertEquals("{\"status\":\"1\"}", newVideoDot());
    }

    /** What HomeVideoFragment asks to show the red dot on 关注 (Video.attentionVideoIsNew type 1). */
    private static String newVideoDot() {
        // Answer receives the callback; await returns it, and info[0] holds the JSON status text
        // the test compares.
        Answer answer = new Answer();
        HttpUtil.attentionVideoIsNew(1, answer);
        return answer.await().info[0];
    }
}
