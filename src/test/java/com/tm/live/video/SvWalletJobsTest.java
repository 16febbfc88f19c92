/*
 * Robolectric tests for what the 视频 tab and an author's profile lead to: the wallet with its
 * balance and withdrawal, the 瓜分100万 web page and its JavaScript bridge, the follow-shot download,
 * and reporting and blocking a user. Backend state is set before launch (votes, accounts,
 * published videos). The effects are then read back from toasts, popups, shown text and backend
 * fields. popup and balance locate the latest popup window and the wallet's balance tab. profileOf
 * reuses SvProfileJobsTest.search to reach a profile.
 */
package com.tm.live.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tm.live.AppConfig;
import com.tm.live.AppHost;
import com.tm.live.BackendTest;
import com.tm.live.R;
import com.tm.live.activity.MainActivityNew;
import com.tm.live.http.HttpUtil;
import com.tm.live.ui.author.AuthorInfoActivity;
import com.tm.live.ui.author.ReportActivity;
import com.tm.live.ui.mine.setting.web.WebViewActivity;
import com.tm.live.ui.mine.wallet.BalanceFragment;
import com.tm.live.ui.mine.wallet.WalletActivity;
import com.tm.live.ui.mine.wallet.withdraw.WithdrawActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * What the 视频 tab's 热门 page and an author's profile open: the SV wallet and its withdrawal, 瓜分100万, report and block.
 * Text is measured as on a phone (native graphics, as the start), so the page lays out as it shows.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SvWalletJobsTest extends BackendTest {

    /**
     * This is the latest popup the application shadow recorded. It is null before any popup has
     * been shown, which the wait in the withdrawal test checks first.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The 余额 tab's view of the wallet. */
    private static View balance(AppHost host) {
        // The activity on top must be WalletActivity, or the cast throws. The first
        // BalanceFragment among its fragments gives the view. With none, the test fails with
        // AssertionError.
        for (Fragment f : ((WalletActivity) host.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof BalanceFragment) return f.getView();
        }
        throw new AssertionError("no 余额 tab");
    }

    @Test
    public void theRedPacketsWalletShowsTheBackendsBalanceAndWithdrawsOnlyWhatIsThere() {
        String uid = loggedInBefore("13927000001");
        // The votes are set before launch, so the wallet's first fetch already sees them.
        backend.setUserField(uid, "votes", "300");
        AppHost host = launch("13927000001");
        host.tapText("视频");
        host.settle();
        host.touch(host.top().findViewById(R.id.iv_red_package));
        host.settleAt(WalletActivity.class);
        // The tab label has a trailing space and is matched exactly.
        host.tapText("余额 ");
        TextView total = balance(host).findViewById(R.id.tv_total_count);
        // 300 votes show as 30, ten votes to one unit. After the withdrawal, 200 votes show as 20.
        idleUntil(() -> "30".contentEquals(total.getText()));
        balance(host).findViewById(R.id.btn_withdraw).performClick();
        WithdrawActivity withdraw = host.settleAt(WithdrawActivity.class);
        RecyclerView rules = withdraw.findViewById(R.id.recycler_withdraw);
        // The screen offers three withdrawal amounts, and 10元 and 50元 are among them.
        idleUntil(() -> rules.getAdapter().getItemCount() == 3);
        host.settle();

        // 50 yuan of 30: no Alipay account yet, so the binding popup; bound, the server refuses the amount
        host.tapText("50元");
        host.tapText("立即提现");
        // No account is bound yet, so 立即提现 opens the binding popup instead of withdrawing.
        idleUntil(() -> popup() != null && popup().isShowing());
        View bind = popup().getContentView();
        ((EditText) bind.findViewById(R.id.et_user_name)).setText("张三");
        ((EditText) bind.findViewById(R.id.et_ali_account)).setText("13927000001");
        bind.findViewById(R.id.tv_enter).performClick();
        // String.valueOf turns a missing toast into "null", which never matches, so the wait keeps
        // going.
        idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("可提现"));
        // The refused withdrawal leaves the votes untouched.
        assertEquals("300", backend.userField(uid, "votes"));

        // 10 yuan is held: 100 votes go, the bill shows it
        host.tapText("10元");
        host.tapText("立即提现");
        idleUntil(() -> "提现成功".equals(ShadowToast.getTextOfLatestToast()));
        // 10 yuan takes 100 votes: 300 − 100 = 200.
        assertEquals("200", backend.userField(uid, "votes"));
        host.settleAt(WalletActivity.class);
        // total was captured before leaving the wallet. The returning tab must refresh it, and the
        // bill must show the bound account.
        idleUntil(() -> "20".contentEquals(total.getText()) && host.visibleTexts().contains("提现到支付宝 13927000001"));
    }

    @Test
    public void theOneMillionBannerOpensItsPageWithItsTitleAndItsCloseButtonHidesIt() throws Exception {
        AppHost host = launch("13927000002");
        host.tapText("视频");
        host.settle();
        // The banner view is kept so that, back on the main screen, its visibility can be checked
        // after the close button.
        View banner = host.top().findViewById(R.id.iv_one_million);
        host.touch(banner);
        WebViewActivity web = host.settleAt(WebViewActivity.class);
        assertTrue(host.visibleTexts().contains("瓜分100万"));
        // The URL the WebView last loaded is fetched for real over HTTP, so the page itself is
        // checked and not only the activity.
        String url = shadowOf((android.webkit.WebView) web.findViewById(R.id.fullWebView)).getLastLoadedUrl();
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        try (java.util.Scanner in = new java.util.Scanner(page.getInputStream(), "UTF-8")) {
            // The \A delimiter makes the Scanner return the whole body as one token.
            assertTrue(in.useDelimiter("\\A").next().contains("<title>瓜分100万</title>"));
        }
        // the page's share and copy call the bridge on the WebView's own thread
        WebViewActivity.JsToNative bridge = (WebViewActivity.JsToNative) shadowOf((android.webkit.WebView) web.findViewById(R.id.fullWebView)).getJavascriptInterface("Android");
        Thread bridgeThread = new Thread(() -> {
            bridge.share();
            bridge.copy("INVITE1");
        });
        // join returns only after both bridge calls have finished, so settle then runs whatever
        // work they posted to the main thread.
        bridgeThread.start();
        bridgeThread.join();
        host.settle();
        // The share call must have shown a popup, and copy must have shown the copy toast.
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        share.getContentView().findViewById(R.id.btn_close).performClick();
        // The web page is closed directly so the main screen comes back on top.
        web.finish();
        host.settleAt(MainActivityNew.class);
        // The close button sits on the same screen and hides the banner captured above.
        host.touch(host.top().findViewById(R.id.iv_close_activity));
        assertFalse(banner.isShown());
    }

    @Test
    public void theFollowShotButtonSavesTheVideoInViewToThePhoneBesideTheAuthorsAvatar() throws Exception {
        account("13927000007", "跟拍作者", true);
        VideoJobsTest.published("跟拍的视频");
        AppHost host = launch("13927000008");
        host.tapText("视频");
        // The wait is for the author's video title to show in the feed, so the follow-shot button
        // acts on that video.
        idleUntil(() -> host.visibleTexts().contains("跟拍的视频"));
        // the record entry of 热门 downloads the video (TCVideoRecordActivity is started by nothing)
        host.touch(host.top().findViewById(R.id.imgBtn_follow_shot));
        idleUntil(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
        boolean saved = false;
        // filmed wrote the bytes "filmed " plus the file name. A downloaded file with exactly
        // those bytes is the uploaded video. Any file in the directory may match.
        for (File f : new File(AppConfig.VIDEO_PATH).listFiles()) {
            saved |= new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).equals("filmed 跟拍的视频.mp4");
        }
        assertTrue(saved);
        // the author's avatar on the page in view (pages take their position as id) opens her page
        host.touch(host.top().findViewById(R.id.vertical_view_pager).findViewById(0).findViewById(R.id.player_civ_avatar));
        assertEquals("跟拍作者", host.settleAt(AuthorInfoActivity.class).getIntent().getStringExtra("title"));
    }

    /** 视频 tab → search → the user named name → her profile. */
    private static AuthorInfoActivity profileOf(AppHost host, String name) {
        // The name is both the keyword and the text to wait for.
        SvProfileJobsTest.search(host, name, name);
        host.tapRow(name);
        AuthorInfoActivity profile = host.settleAt(AuthorInfoActivity.class);
        // These users have no videos, so the profile is loaded once it shows 作品 0.
        idleUntil(() -> host.visibleTexts().contains("作品 0"));
        return profile;
    }

    @Test
    public void aUserReportedFromHerProfileIsHeldWithTheReason() {
        String author = account("13927000003", "被举报的人", false)[0];
        AppHost host = launch("13927000004");
        profileOf(host, "被举报的人");
        host.tapText("举报");
        host.settleAt(ReportActivity.class);
        host.tapText("提交");
        // Submitting with no type chosen is refused on the spot with a toast, with no request
        // sent.
        assertEquals("请选择举报类型", ShadowToast.getTextOfLatestToast());
        host.tapText("垃圾广告");
        ((EditText) host.top().findViewById(R.id.etContent)).setText("私信发广告");
        host.tapText("提交");
        idleUntil(() -> "举报成功！".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject report = null;
        // The reports are scanned for the one whose touid is this author. With several, the last
        // one wins.
        for (Object o : JSON.parseArray(backend.reports())) {
            if (author.equals(((JSONObject) o).getString("touid"))) report = (JSONObject) o;
        }
        // 垃圾广告 reaches the server as reason "4".
        assertEquals("4", report.getString("reason"));
        assertEquals("私信发广告", report.getString("content"));
        // After the report the report screen has closed, back to the profile.
        host.settleAt(AuthorInfoActivity.class);
    }

    @Test
    public void blockingFromHerProfileIsHeldAndTheMenuOffersToUnblock() {
        String author = account("13927000005", "被拉黑的人", false)[0];
        AppHost host = launch("13927000006");
        profileOf(host, "被拉黑的人");
        host.tapText("拉黑");
        // The popup asks for confirmation, and its enter button sends the block.
        popup().getContentView().findViewById(R.id.tv_enter).performClick();
        idleUntil(() -> host.visibleTexts().contains("解除拉黑"));
        Answer check = new Answer();
        HttpUtil.checkBlack(author, check);
        // u2t of 1 in the first info entry means the viewer has blocked this author.
        assertEquals(1, JSON.parseObject(check.await().info[0]).getIntValue("u2t"));
    }
}
