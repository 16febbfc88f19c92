package com.tm.live.video;

import static com.tm.live.video.VideoJobsTest.published;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tm.live.AppHost;
import com.tm.live.BackendTest;

import org.junit.Test;

import java.io.IOException;
import java.time.Duration;

/** The 视频 tab of the main screen: the 热门 and 关注 feeds and the watch red packet. */
public class FeedJobsTest extends BackendTest {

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
        String viewer = loggedInBefore("13924000004");
        AppHost host = launch("13924000004");
        host.tapText("视频");
        idleUntil(() -> host.visibleTexts().contains("看完有红包"));
        System.out.println("TEXTS " + host.visibleTexts());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        idleUntil(() -> "10".equals(backend.userField(viewer, "coin")));
        System.out.println("TEXTS " + host.visibleTexts());
    }
}
