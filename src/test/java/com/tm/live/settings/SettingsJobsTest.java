/*
 * Walks settings, feedback, account-security, web, deep-link and push flows from the app's launch
 * through AppHost, with each test logging in its own seeded number. Web screens are checked with
 * showPage, which fetches the URL the WebView last loaded, passes the page title and a finished
 * progress to its chrome client, and returns the HTML. Deep links go through the package manager's
 * resolution to BrowserDispatchActivity. Pushes are injected through backend.push and read back as
 * in-app banners or as notifications recorded by Robolectric.
 */
package com.tm.live.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.tm.live.AppConfig;
import com.tm.live.AppHost;
import com.tm.live.BackendTest;
import com.tm.live.R;
import com.tm.live.activity.AccountSaveActivity;
import com.tm.live.activity.FindPwdActivity;
import com.tm.live.activity.LauncherActivity;
import com.tm.live.activity.MainActivityNew;
import com.tm.live.activity.SettingActivity;
import com.tm.live.activity.UserInfoActivityNew2;
import com.tm.live.activity.WebActivity;
import com.tm.live.activity.WebAuthActivity;
import com.tm.live.backend.Push;
import com.tm.live.http.HttpUtil;
import com.tm.live.ui.activity.BindMobileActivity;
import com.tm.live.ui.activity.BrowserDispatchActivity;
import com.tm.live.ui.activity.ChargeActivity;
import com.tm.live.ui.activity.FeedbackActivity;
import com.tm.live.ui.activity.LoginActivityNew;
import com.tm.live.ui.activity.VIPActivity;
import com.tm.live.ui.activity.WithdrawActivity;
import com.tm.live.ui.activity.base.web.WebActivityNew;
import com.tm.live.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Settings, feedback, account security, web pages, deep links and pushes, driven from the app's start. */
public class SettingsJobsTest extends BackendTest {

    private static void back(AppHost host) {
        // Settling afterwards lets the screen underneath resume before the next lookup.
        host.top().onBackPressed();
        host.settle();
    }

    /**
     * Robolectric has no web engine: this loads the page the WebView asked for (from the backend, or
     * from the app's assets for file:///android_asset/) and reports its title as the engine does.
     * Answers the page's HTML.
     */
    private static String showPage(WebActivityNew page) throws Exception {
        // The app's WebView wraps an android.webkit.WebView, reached through getView. That inner
        // view is the one Robolectric shadows and records loads for.
        android.webkit.WebView engine = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) page.findViewById(R.id.wv_web_content)).getView();
        String url = shadowOf(engine).getLastLoadedUrl();
        String asset = "file:///android_asset/";
        try (InputStream in = url.startsWith(asset) ? page.getAssets().open(url.substring(asset.length())) : new URL(url).openStream()) {
            // With \A as the delimiter, the whole stream is read as one token.
            String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            // The non-greedy group takes the first title. If there is none, the assertion fails
            // with the URL as its message.
            Matcher title = Pattern.compile("<title>(.*?)</title>").matcher(html);
            assertTrue(url, title.find());
            shadowOf(engine).getWebChromeClient().onReceivedTitle(engine, title.group(1));
            shadowOf(engine).getWebChromeClient().onProgressChanged(engine, 100);
            // The title and progress callbacks post UI updates, so the main looper is idled before
            // the toolbar is read.
            shadowOf(Looper.getMainLooper()).idle();
            return html;
        }
    }

    private static String toolbarTitle(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_title_title)).getText().toString();
    }

    @Test
    public void clearingTheCacheEmptiesIt() throws Exception {
        AppHost host = launch("13917000001");
        // The images the user has seen are in Glide's disk cache.
        FutureTarget<File> seen = Glide.with(host.top()).load("http://api.example/files/ad_newcomer.png").downloadOnly(100, 100);
        idleUntil(seen::isDone);
        File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image_manager_disk_cache");
        // (Glide hands the file over on a background thread only.)
        File file = CompletableFuture.supplyAsync(() -> {
            try {
                return seen.get();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }).get();
        // This shows the cached file sits directly in the folder the clear is expected to empty.
        assertEquals(cache, file.getParentFile());

        host.tapText("我的");
        host.tapRow("设置");
        SettingActivity settings = host.settleAt(SettingActivity.class);
        TextView size = settings.findViewById(R.id.cache);
        assertNotEquals("0KB", size.getText().toString());
        settings.findViewById(R.id.btn_clear_cache).performClick();
        host.tapText("确定");
        // The screen reads the size again 2 s after the clear, which runs on a thread of its own.
        for (int i = 0; i < 40 && !"0KB".equals(size.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals("0KB", size.getText().toString());
        // listFiles returns null when the folder itself is gone, and that case counts as empty.
        assertEquals(0, cache.listFiles() == null ? 0 : cache.listFiles().length);
    }

    @Test
    public void settingsRowsOpenThePrivacyPagePasswordChangeAndForAnAnchorWithdraw() throws Exception {
        AppHost host = launch("13917000002");
        String uid = AppConfig.getInstance().getUid();
        host.tapText("我的");
        host.tapRow("设置");
        SettingActivity settings = host.settleAt(SettingActivity.class);
        assertEquals("1.0", ((TextView) settings.findViewById(R.id.tv_setting_version)).getText().toString());
        // The withdraw row is hidden while the user is not an anchor.
        assertEquals(View.GONE, settings.findViewById(R.id.ll_setting_withdraw).getVisibility());

        host.tapText("隐私政策");
        WebActivity privacy = host.settleAt(WebActivity.class);
        assertTrue(showPage(privacy).contains("不会向第三方出售"));
        assertEquals("隐私政策", toolbarTitle(privacy));
        back(host);
        host.tapText("修改密码");
        host.settleAt(FindPwdActivity.class);
        back(host);

        // Once the review makes the user an anchor, the account centre's refresh shows the withdraw row.
        backend.approveAnchor(uid);
        // Leaving settings and entering it again makes the screen read the account state after the
        // approval.
        back(host);
        host.tapRow("设置");
        settings = host.settleAt(SettingActivity.class);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_setting_withdraw).getVisibility());
        settings.findViewById(R.id.ll_setting_withdraw).performClick();
        host.settleAt(WithdrawActivity.class);
        back(host);

        // 取消 keeps the session; logging out goes back to the login screen with the session gone: the next start asks for a login.
        host.tapText("退出登录");
        host.tapText("取消");
        assertEquals(uid, AppConfig.getInstance().getUid());
        host.tapText("退出登录");
        host.tapText("确定");
        host.settleAt(LoginActivityNew.class);
        // After logout the uid reads "-1", and no stored uid and token remain.
        assertEquals("-1", AppConfig.getInstance().getUid());
        assertNull(SharedPreferencesUtil.getInstance().readUidAndToken());
    }

    @Test
    public void feedbackReachesTheBackendAndBlankTextIsRefused() {
        AppHost host = launch("13917000003");
        String uid = AppConfig.getInstance().getUid();
        host.tapText("我的");
        host.tapRow("意见反馈");
        FeedbackActivity feedback = host.settleAt(FeedbackActivity.class);
        EditText content = feedback.findViewById(R.id.et_feedback_content);
        content.setText("   ");
        // Whitespace-only text keeps the commit button disabled, so nothing can be sent.
        assertFalse(feedback.findViewById(R.id.tv_feedback_commit).isEnabled());

        // The backend later holds this text without the surrounding spaces, so it is trimmed
        // before sending.
        content.setText("  视频通话时画面经常卡住  ");
        feedback.findViewById(R.id.tv_feedback_commit).performClick();
        // settle returns the top activity. The feedback screen has closed back to the main screen.
        assertTrue(host.settle() instanceof MainActivityNew);
        assertEquals("反馈成功，感谢您的建议", ShadowToast.getTextOfLatestToast());
        assertTrue(JSON.parseArray(backend.feedbacks()).stream().map(o -> (JSONObject) o)
                .anyMatch(f -> uid.equals(f.getString("uid")) && "视频通话时画面经常卡住".equals(f.getString("content"))));
    }

    @Test
    public void anAccountWithoutAMobileIsOfferedBindingAndThePasswordChange() {
        // An account a WeChat sign-in made, which has no mobile yet.
        Answer signIn = new Answer();
        HttpUtil.loginByThird("wx-openid-13917000004", 1, "微信用户", "wx", "", signIn);
        JSONObject user = JSON.parseObject(signIn.await().info[0]);
        // The code this third-party sign-in answers with is asserted as 1013, while info still
        // carries the new account.
        assertEquals(1013, signIn.code);
        // Storing the session directly in preferences lets the launch below start already logged
        // in as this account.
        SharedPreferencesUtil.getInstance().saveUidAndToken(user.getString("id"), user.getString("token"));
        SharedPreferencesUtil.getInstance().saveUserInfo(signIn.info[0]);
        AppHost host = new AppHost();
        host.launch(LauncherActivity.class).settle();

        host.tapText("我的");
        host.tapRow("设置与保存");
        AccountSaveActivity save = host.settleAt(AccountSaveActivity.class);
        TextView mobile = save.findViewById(R.id.tv_save_mobile);
        // The mobile label fills asynchronously. 未绑定 shows that the account has no mobile.
        idleUntil(() -> "未绑定".equals(mobile.getText().toString()));
        save.findViewById(R.id.ll_save_mobile).performClick();
        host.settleAt(BindMobileActivity.class);
        back(host);
        // After back, settleAt returns the account screen again, so its password row can be
        // tapped.
        host.settleAt(AccountSaveActivity.class).findViewById(R.id.ll_save_password).performClick();
        host.settleAt(FindPwdActivity.class);
    }

    @Test
    public void theHelpCentreAndTheCertificationPageOpenFromTheAccountCentre() throws Exception {
        AppHost host = launch("13917000005");
        host.tapText("我的");
        host.tapRow("帮助中心");
        WebActivity help = host.settleAt(WebActivity.class);
        assertTrue(showPage(help).contains("联系客服"));
        assertEquals("帮助中心", toolbarTitle(help));
        back(host);

        host.tapRow("实名认证");
        WebAuthActivity auth = host.settleAt(WebAuthActivity.class);
        String nicename = backend.userField(AppConfig.getInstance().getUid(), "user_nicename");
        // The certification page is personalised with the user's nicename from the backend.
        assertTrue(showPage(auth).contains(nicename + "，您还未实名认证"));
        assertEquals("实名认证", toolbarTitle(auth));
    }

    /** What a browser or another app does with a link: the system resolves it and starts the activity. */
    private static void openLink(String link) {
        Context app = RuntimeEnvironment.getApplication();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        // The BROWSABLE category limits resolution to activities that accept links from a browser.
        // The assertion checks that the dispatcher is the one chosen.
        ResolveInfo target = app.getPackageManager().resolveActivity(view, 0);
        assertEquals(BrowserDispatchActivity.class.getName(), target.activityInfo.name);
        // Starting from the application context needs FLAG_ACTIVITY_NEW_TASK, just as for a link
        // opened from outside the app.
        app.startActivity(view.setClassName(app, target.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Test
    public void aDeepLinkToChargeOpensChargeForAUserAndLoginForAVisitor() {
        AppHost visitor = new AppHost();
        // No one is logged in, so the charge link must end at the login screen.
        visitor.launch(LauncherActivity.class).settle();
        openLink("app://live.com/charge");
        visitor.settleAt(LoginActivityNew.class);

        AppHost host = launch("13917000006");
        openLink("app://live.com/charge");
        host.settleAt(ChargeActivity.class);
    }

    @Test
    public void deepLinksSwitchTheMainTabAndOpenAProfile() {
        AppHost host = launch("13917000007");
        // position=2 is expected to check the 消息 tab of the bottom bar.
        openLink("app://live.com/main?position=2");
        MainActivityNew main = (MainActivityNew) host.settle();
        RadioGroup tabs = main.findViewById(R.id.rg_main_bottom);
        assertEquals("消息", ((TextView) main.findViewById(tabs.getCheckedRadioButtonId())).getText().toString());

        // id 10001 is a seeded user whose profile shows the nicename 小雨.
        openLink("app://live.com/detail?id=10001");
        host.settleAt(UserInfoActivityNew2.class);
        host.settle();
        assertTrue(host.visibleTexts().contains("小雨"));
    }

    @Test
    public void aPushedBannerShowsAndATappedNotificationOpensItsTarget() throws Exception {
        AppHost host = launch("13917000008");
        JSONObject recharge = JSON.parseObject("{\"type\":\"1\",\"userinfo\":{\"avatar_thumb\":\"\",\"user_nicename\":\"小雨\","
                + "\"content\":\"刚刚充值了\",\"charmoney\":\"100\",\"moneycompany\":\"钻石\"}}");
        backend.push.message(Push.ALL, "充值播报", recharge.toJSONString());
        Activity main = host.top();
        idleUntil(() -> main.findViewById(R.id.ll_base_root_message).isShown());
        assertEquals("小雨", ((TextView) main.findViewById(R.id.tv_root_name)).getText().toString());
        // The banner text is content, charmoney, a space and moneycompany, so 刚刚充值了 + 100 + " " +
        // 钻石 reads 刚刚充值了100 钻石.
        assertEquals("刚刚充值了100 钻石", ((TextView) main.findViewById(R.id.tv_root_content)).getText().toString());

        JSONObject vip = JSON.parseObject("{\"type\":3,\"pushDetail\":\"app://live.com/vip\"}");
        backend.push.notification(Push.ALL, "会员特惠", "开通VIP，私信免费聊", vip.toJSONString());
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The one-element array lets the polling lambda hand back the notification it found.
        Notification[] shown = new Notification[1];
        idleUntil(() -> (shown[0] = shadowOf(nm).getAllNotifications().stream()
                .filter(n -> "会员特惠".equals(shadowOf(n).getContentTitle().toString())).findFirst().orElse(null)) != null);
        // Sending the content intent does what tapping the notification would do, and its
        // pushDetail link leads to the VIP screen.
        shown[0].contentIntent.send();
        host.settleAt(VIPActivity.class);
    }
}
