package com.tm.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tm.live.AppHost;
import com.tm.live.BackendTest;
import com.tm.live.R;
import com.tm.live.activity.LauncherActivity;
import com.tm.live.activity.UserInfoActivityNew2;
import com.tm.live.ui.activity.LoginActivityNew;

import org.junit.Test;

/** The home tab's anchor lists, search and other users' profiles, driven from the app's start. */
public class HomeJobsTest extends BackendTest {

    @Test
    public void aVisitorWhoFollowsAnAnchorFromTheHomeListIsSentToLogin() {
        AppHost host = new AppHost();
        host.launch(LauncherActivity.class).settle();
        System.out.println("TEXTS " + host.visibleTexts());
        host.tapRow("小雨");
        UserInfoActivityNew2 profile = host.settleAt(UserInfoActivityNew2.class);
        idleUntil(() -> profile.findViewById(R.id.ll_detail_root).isShown());
        System.out.println("TEXTS " + host.visibleTexts());
        host.tapText("关注");
        assertTrue(host.settle() instanceof LoginActivityNew);
    }
}
