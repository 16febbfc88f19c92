/*
 * Drives the home tab's anchor lists, search, profiles, gift wall and ranking from the app's
 * launcher against a test backend. Users are prepared with backend helpers and gifts sent through
 * HttpUtil before the app opens. profileOf taps a row and waits until a profile has loaded.
 * homeFragment and homeList find a home list by its KEY_TYPE argument and read its nicknames. The
 * same-city test sets baidu.location system properties, and backToTheDefaultPosition clears all
 * four after every test so the next one starts from the default position.
 */
package com.tm.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tm.live.AppHost;
import com.tm.live.BackendTest;
import com.tm.live.R;
import com.tm.live.activity.EMChatRoomActivity;
import com.tm.live.activity.LauncherActivity;
import com.tm.live.activity.OrderActivity;
import com.tm.live.activity.SearchActivity;
import com.tm.live.activity.UserInfoActivityNew2;
import com.tm.live.activity.WebActivity;
import com.tm.live.bean.UserBean;
import com.tm.live.http.HttpUtil;
import com.tm.live.ui.activity.LoginActivityNew;
import com.tm.live.ui.activity.ReceiveGiftActivity;
import com.tm.live.ui.fragment.HomeAnchorListFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The home tab's anchor lists, search and other users' profiles, driven from the app's start. */
public class HomeJobsTest extends BackendTest {

    @After
    public void backToTheDefaultPosition() {
        // Clears each property that the same-city test may set, whether or not the test set it.
        for (String key : new String[]{"locType", "cityCode", "latitude", "longitude"}) System.clearProperty("baidu.location." + key);
    }

    /** From the home list to the profile of the anchor shown as name, loaded. */
    private static UserInfoActivityNew2 profileOf(AppHost host, String name) {
        // Waits until the profile's root view is shown, then settles, so callers can read or tap
        // its views straight away.
        host.tapRow(name);
        UserInfoActivityNew2 profile = host.settleAt(UserInfoActivityNew2.class);
        idleUntil(() -> profile.findViewById(R.id.ll_detail_root).isShown());
        host.settle();
        return profile;
    }

    /** The home tab's list of this type (0 关注, 1 推荐, 2 同城). */
    private static HomeAnchorListFragment homeFragment(Activity main, int type) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            // Returns the first HomeAnchorListFragment whose KEY_TYPE argument matches, and fails
            // the test if none was added.
            if (f instanceof HomeAnchorListFragment && f.getArguments().getInt("KEY_TYPE") == type) return (HomeAnchorListFragment) f;
        }
        throw new AssertionError("no home list " + type);
    }

    /** The names a home list shows. */
    private static List<String> homeList(Activity main, int type) {
        List<String> names = new ArrayList<>();
        // Reads the adapter's data, not the views, so rows scrolled out of view are still counted.
        for (UserBean u : homeFragment(main, type).getMAdapter().getData()) names.add(u.getUser_nicename());
        return names;
    }

    @Test
    public void aVisitorWhoFollowsAnAnchorFromTheHomeListIsSentToLogin() {
        // The anchor's fans count is read before anything is tapped, so it can be compared once
        // the logged-out follow has failed.
        String fans = backend.userField("10001", "fans");
        AppHost host = new AppHost();
        Activity main = host.launch(LauncherActivity.class).settle();
        // 推荐 opens under its slide, which leads to its page.
        ViewGroup slides = (ViewGroup) ((ViewGroup) homeFragment(main, 1).getView().findViewById(R.id.bv_header_home_banner)).getChildAt(0);
        slides.getChildAt(0).performClick();
        com.tencent.smtt.sdk.WebView page = host.settleAt(WebActivity.class).findViewById(R.id.wv_web_content);
        // The URL is read through the shadow of the platform WebView that the SDK's WebView wraps.
        assertEquals("http://api.example/index.php?g=portal&m=page&a=newcomer",
                shadowOf((android.webkit.WebView) page.getView()).getLastLoadedUrl());
        host.top().onBackPressed();
        host.settle();

        profileOf(host, "小雨");
        // Her profile with the review a user left her (the first page of User.Pingjialist).
        assertTrue(host.visibleTexts().containsAll(java.util.Arrays.asList("喜欢唱歌的小雨", "城市：深圳市", "张三", "声音好听")));

        host.tapText("关注");
        // Following while not logged in sends the visitor to the login screen and leaves the fans
        // count unchanged.
        assertTrue(host.settle() instanceof LoginActivityNew);
        assertEquals(fans, backend.userField("10001", "fans"));
    }

    @Test
    public void theAnchorListEndsAboveTheTabBarSoItsLastRowShowsWhole() {
        Activity main = new AppHost().launch(LauncherActivity.class).settle();
        RecyclerView list = homeFragment(main, 1).getView().findViewById(com.ying.miniVideo.R.id.rv_simple_content);
        int[] at = new int[2], bar = new int[2];
        // getLocationInWindow fills the x and y of each view. If the list starts at y = 100 with
        // height 800, it ends at 900, and the bar must start at 900 or lower.
        list.getLocationInWindow(at);
        main.findViewById(R.id.rg_main_bottom).getLocationInWindow(bar);
        assertTrue(at[1] + list.getHeight() <= bar[1]);
    }

    @Test
    public void aUserFollowsAnAnchorOnHerProfileFindsHerUnderFollowedAndUnfollows() {
        String[] anchor = account("13911000011", "关注页主播", true);
        String[] me = account("13911000012", "关注页用户", false);
        AppHost host = launch("13911000012");
        UserInfoActivityNew2 profile = profileOf(host, "关注页主播");
        host.tapText("关注");
        // The follow is checked on both sides: the anchor's fans and the user's follows each
        // become 1.
        idleUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", backend.userField(anchor[0], "fans"));
        assertEquals("1", backend.userField(me[0], "follows"));

        // The next time the app opens, 关注 lists her.
        host = new AppHost();
        Activity main = host.launch(LauncherActivity.class).settle();
        host.tapText("关注");
        idleUntil(() -> homeList(main, 0).contains("关注页主播"));
        profile = profileOf(host, "关注页主播");
        assertEquals("1", ((TextView) profile.findViewById(R.id.tv_detail_fans)).getText().toString());
        // The profile shows the follow as a checked box with a fans count of 1. Tapping 关注 again
        // unfollows, and both counts drop to 0.
        assertTrue(((CheckBox) profile.findViewById(R.id.cb_detail_attention)).isChecked());
        host.tapText("关注");
        idleUntil(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", backend.userField(anchor[0], "fans"));
        assertEquals("0", backend.userField(me[0], "follows"));

        // She sees who looked at her profile.
        as(anchor);
        Answer looked = new Answer();
        HttpUtil.lookedMeList(looked);
        // Opening her profile counted as a visit, so the first entry in her looked-me list is the
        // user.
        assertEquals(me[0], JSON.parseObject(looked.await().info[0]).getString("id"));
    }

    @Test
    public void theSameCityTabReportsWhereTheUserIsAndListsTheAnchorsThere() {
        String me = loggedInBefore("13911000021");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppHost host = new AppHost();
        Activity main = host.launch(LauncherActivity.class).settle();

        // No fix: the user is told, nothing is reported, and 确定 goes back to 推荐.
        System.setProperty("baidu.location.locType", "62");
        host.tapText("同城");
        host.settle();
        assertTrue(host.visibleTexts().contains("获取位置信息失败，请稍后重试"));
        host.tapText("确定");
        host.settle();
        // A failed location leaves the user's citycode unset in the backend.
        assertNull(backend.userField(me, "citycode"));

        // In Shenzhen (Baidu city code 340): 小雨 is there, 阿紫 (Hangzhou) is not.
        System.setProperty("baidu.location.locType", "161");
        System.setProperty("baidu.location.cityCode", "340");
        System.setProperty("baidu.location.latitude", "22.55");
        System.setProperty("baidu.location.longitude", "114.06");
        host.tapText("同城");
        // Once a position is set, the same-city list loads and the backend stores the reported
        // city code 340.
        idleUntil(() -> !homeList(main, 2).isEmpty());
        assertEquals("340", backend.userField(me, "citycode"));
        assertTrue(homeList(main, 2).contains("小雨"));
        assertFalse(homeList(main, 2).contains("阿紫"));

        // Without the permission, 同城 tapped straight from 关注 (which has let it go) asks for it and the app stays.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        host.tapText("推荐");
        host.tapText("关注");
        host.tapText("同城");
        // With fine location denied, the tap leaves the launcher on top and its last permission
        // request includes ACCESS_FINE_LOCATION.
        assertSame(main, host.settle());
        assertTrue(java.util.Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
    }

    @Test
    public void anAnchorSearchesAUserChatsWithHimAndBlocksHim() {
        String[] user = account("13911000031", "搜索页用户", false);
        account("13911000032", "搜索页主播", true);
        AppHost host = launch("13911000032");
        host.tapText("搜索");
        SearchActivity search = host.settleAt(SearchActivity.class);
        EditText input = search.findViewById(R.id.search_input);
        input.setText("没有这个人的名字");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A name that matches nobody ends in the 暂无数据 toast.
        idleUntil(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));

        // Searching by the user's uid finds him.
        input.setText(user[0]);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> host.visibleTexts().contains("搜索页用户"));
        TextView block = cardOf(host, "搜索页用户", null);
        assertTrue(block.isShown());
        assertEquals("拉黑", block.getText().toString());
        // 私信 opens the chat with him.
        block.getRootView().findViewById(R.id.ll_info_msg).performClick();
        // 私信 starts the chat activity, and its touser extra carries the searched user's id.
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EMChatRoomActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(user[0], ((UserBean) chat.getParcelableExtra("touser")).getId());

        // The previous button is passed in so that only a newly shown card is accepted.
        block = cardOf(host, "搜索页用户", block);
        block.performClick();
        idleUntil(() -> "拉黑成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the block the new card's button reads 取消拉黑.
        assertEquals("取消拉黑", cardOf(host, "搜索页用户", block).getText().toString());
    }

    /** Taps the user's row and waits for his card (a new one, not shown before); returns its block button. */
    private static TextView cardOf(AppHost host, String name, TextView shownBefore) {
        host.tapRow(name);
        idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // The latest dialog counts only if it is showing, has a block button, and that button
            // differs from the one shown before. This keeps the previous card from ending the
            // wait.
            return d != null && d.isShowing() && d.findViewById(R.id.tv_pull_black) != null && d.findViewById(R.id.tv_pull_black) != shownBefore;
        });
        return ShadowDialog.getLatestDialog().findViewById(R.id.tv_pull_black);
    }

    /** from sends to the gift count times the gift (as the chat's gift panel does). */
    private static void gift(String[] from, String to, String giftId, int count) {
        // Sends as the giver's session, and a code of 0 means the gift was accepted.
        as(from);
        Answer sent = new Answer();
        HttpUtil.sendGift(3, to, giftId, String.valueOf(count), "", sent);
        assertEquals(0, sent.await().code);
    }

    @Test
    public void theGiftWallListsTheGiftsReceivedAndItsOwnerHidesIt() {
        String[] anchor = account("13911000041", "礼物墙主播", true);
        String[] fan = account("13911000042", "礼物墙用户", false);
        backend.credit(fan[0], 100);
        gift(fan, anchor[0], "1", 2);
        // The fan sends gift 1 twice and gift 2 once; the wall then shows each gift's count and a
        // total.
        gift(fan, anchor[0], "2", 1);

        AppHost host = launch("13911000042");
        profileOf(host, "礼物墙主播").findViewById(R.id.cv_gift_root).performClick();
        ReceiveGiftActivity wall = host.settleAt(ReceiveGiftActivity.class);
        idleUntil(() -> host.visibleTexts().contains("玫瑰"));
        List<String> texts = host.visibleTexts();
        assertTrue(texts.indexOf("棒棒糖") < texts.indexOf("玫瑰"));
        assertTrue(texts.containsAll(java.util.Arrays.asList("3", "x1", "x2")));
        // The visiting fan does not see the wall's bottom bar, which holds the show checkbox the
        // owner uses below.
        assertFalse(wall.findViewById(R.id.ll_receive_bottom).isShown());

        // The anchor finds herself in the home list, opens her wall and hides it.
        AppHost hers = launch("13911000041");
        profileOf(hers, "礼物墙主播").findViewById(R.id.cv_gift_root).performClick();
        CheckBox show = hers.settleAt(ReceiveGiftActivity.class).findViewById(R.id.cb_receive_show);
        idleUntil(show::isShown);
        assertTrue(show.isChecked());
        show.performClick();
        // Unchecking the box stores show_gift as "0" for the anchor.
        idleUntil(() -> "0".equals(backend.userField(anchor[0], "show_gift")));

        // Others see no gift card, and the wall itself refuses them.
        AppHost his = launch("13911000042");
        assertFalse(profileOf(his, "礼物墙主播").findViewById(R.id.cv_gift_root).isShown());
        // After hiding, the profile's gift card is hidden from others, and the wall request
        // answers 1002 rather than 0.
        assertEquals(1002, wallAnswer(fan, anchor[0]));
    }

    /** The code User.getUserHomeGiftList answers this user. */
    private static int wallAnswer(String[] as, String touid) {
        Answer wall = new Answer();
        // Both entries of the caller's array are passed along with the target's uid.
        HttpUtil.getUserHomeGiftList(as[0], as[1], touid, wall);
        return wall.await().code;
    }

    @Test
    public void theContributionRankingListsWhoSpentTheMostFirst() {
        String[] anchor = account("13911000051", "贡献榜主播", true);
        String[] small = account("13911000052", "贡献榜小", false);
        String[] big = account("13911000053", "贡献榜大", false);
        backend.credit(small[0], 100);
        backend.credit(big[0], 100);
        gift(small, anchor[0], "1", 1);
        gift(big, anchor[0], "2", 1);
        // The small spender sends 1 + 2 = 3 of gift 1, shown as 30, and the big spender one gift
        // 2, shown as 50. The big spender ranks first though he sent fewer gifts.
        gift(small, anchor[0], "1", 2);

        AppHost host = launch("13911000052");
        profileOf(host, "贡献榜主播").findViewById(R.id.ll_detail_contributes_root).performClick();
        host.settleAt(OrderActivity.class);
        idleUntil(() -> host.visibleTexts().contains("贡献榜小"));
        List<String> texts = host.visibleTexts();
        // Each ranking row puts three texts on screen, so the small spender's name sits three
        // texts after the big spender's, in the next row.
        assertEquals(texts.indexOf("贡献榜大") + 3, texts.indexOf("贡献榜小"));
        // The coin's name comes from Home.GetConfig, which only the password login loads.
        assertTrue(texts.get(texts.indexOf("贡献榜大") + 1).startsWith("贡献 50"));
        assertTrue(texts.get(texts.indexOf("贡献榜小") + 1).startsWith("贡献 30"));
    }
}
