/*
 * Drives the app from LauncherActivity through its start, SMS and password login, a password
 * reset, mobile rebinding, logout and the splash ad, against the shared backend. Each test builds
 * its state either with direct HttpUtil calls (loggedInBefore, or a code read back with
 * backend.lastCode) or by tapping views, lets AppHost follow the activities the app starts and
 * finishes, then checks the top activity, AppConfig's uid ("-1" for a visitor) and the stored uid
 * and token. The backend is shared by all tests in the JVM, and each test here uses a different
 * mobile number.
 */
package com.tm.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tm.live.activity.AccountSaveActivity;
import com.tm.live.activity.FindPwdActivity;
import com.tm.live.activity.LauncherActivity;
import com.tm.live.activity.MainActivityNew;
import com.tm.live.http.HttpUtil;
import com.tm.live.ui.activity.AdActivity;
import com.tm.live.ui.activity.BindMobileActivity;
import com.tm.live.ui.activity.LoginActivityNew;
import com.tm.live.ui.activity.LoginByPwdActivity;
import com.tm.live.ui.activity.MobileBindedActivity;
import com.tm.live.ui.activity.base.web.SplashAdWebViewActivity;
import com.tm.live.ui.fragment.MainSquareFragment;
import com.tm.live.utils.SharedPreferencesUtil;
import com.tm.live.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The app's start and the login screens, driven as a user does from the launcher. */
public class StartJobsTest extends BackendTest {

    @Test
    public void firstLaunchEndsOnTheMainScreenAsAVisitorWithItsTabs() {
        AppHost host = new AppHost();
        Activity main = host.launch(LauncherActivity.class).settle();

        assertTrue(main instanceof MainActivityNew);
        // The guide flag is read with a default of false, so seeing true shows the launcher wrote
        // it during this first run.
        assertEquals("-1", AppConfig.getInstance().getUid());
        assertEquals(true, SharedPreferencesUtils.getFromSpfs(main, "guide", false));
        RadioGroup tabs = main.findViewById(R.id.rg_main_bottom);
        String[] titles = new String[tabs.getChildCount()];
        for (int i = 0; i < titles.length; i++) titles[i] = ((TextView) tabs.getChildAt(i)).getText().toString();
        assertEquals(Arrays.asList("首页", "视频", "广场", "消息", "我的"), Arrays.asList(titles));

        // Child 2 is the third button, 广场, yet its fragment is looked up under the tag
        // "main_tab_1", so tag numbers do not follow button positions.
        tabs.getChildAt(2).performClick();
        host.settle();
        assertTrue(((MainActivityNew) main).getSupportFragmentManager().findFragmentByTag("main_tab_1") instanceof MainSquareFragment);
        // visibleTexts skips views that are not shown, so this checks that the square fragment's
        // content is really on screen, not just attached.
        assertTrue(host.visibleTexts().contains("全部"));
    }

    @Test
    public void smsLoginEndsOnTheMainScreenAndTheNextLaunchGoesStraightIn() {
        AppHost host = new AppHost();
        LoginActivityNew login = toLogin(host);
        // A width above zero shows the login layout was measured, so AppHost set the activity up
        // fully rather than only creating it.
        assertTrue(login.findViewById(R.id.et_login_code).getWidth() > 0);
        assertTrue(((ImageView) login.findViewById(R.id.iv_login_wechat)).getDrawable() != null);
        // A null code makes typeCodeAndLogin tap the code button and wait for the backend to log
        // the SMS code before submitting.
        typeCodeAndLogin(login, "13922223333", null);
        Activity main = host.settle();

        assertTrue(main instanceof MainActivityNew);
        String uid = AppConfig.getInstance().getUid();
        assertEquals("13922223333", backend.userField(uid, "mobile"));
        assertEquals(uid, SharedPreferencesUtil.getInstance().readUidAndToken()[0]);

        // A new launch checks the stored token and goes past login (through the splash ad).
        AppConfig.getInstance().setUid("-1");
        // A fresh AppHost is a cold start; with the uid reset to "-1" above, the check below
        // proves the launcher restored the user from the stored token.
        AppHost again = new AppHost();
        assertTrue(again.launch(LauncherActivity.class).settle() instanceof MainActivityNew);
        assertEquals(uid, AppConfig.getInstance().getUid());

        // A stored token that the server refuses makes the next launch a visitor's.
        SharedPreferencesUtil.getInstance().saveUidAndToken(uid, "expired");
        assertTrue(new AppHost().launch(LauncherActivity.class).settle() instanceof MainActivityNew);
        assertEquals("-1", AppConfig.getInstance().getUid());
    }

    @Test
    public void aWrongCodeShowsTheServersMessageAndStaysOnLogin() {
        AppHost host = new AppHost();
        LoginActivityNew login = toLogin(host);
        ((EditText) login.findViewById(R.id.et_login_mobile)).setText("13922224444");
        login.findViewById(R.id.tv_login_code).performClick();
        idleUntil(() -> backend.lastCode("13922224444") != null);
        // The code passed in always differs from the one issued: "111111" when the backend issued
        // "000000", otherwise "000000". Since it is not null, typeCodeAndLogin does not request a
        // second code.
        typeCodeAndLogin(login, "13922224444", backend.lastCode("13922224444").equals("000000") ? "111111" : "000000");

        // The toast comes from the HTTP callback, which is delivered on the main looper, so the
        // looper has to run until the toast appears; settle then confirms no screen replaced
        // login.
        idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(host.settle() instanceof LoginActivityNew);
        assertEquals("-1", AppConfig.getInstance().getUid());
    }

    @Test
    public void passwordLoginAfterAReset() {
        // An account made by an SMS login, which has no password yet.
        String mobile = "13922225555";
        // This Answer is never read; only the code the backend logs for the number is needed.
        HttpUtil.getLoginCode(mobile, new Answer());
        idleUntil(() -> backend.lastCode(mobile) != null);
        Answer made = new Answer();
        HttpUtil.userLoginByCode(mobile, backend.lastCode(mobile), made);
        // await runs the looper until onFinish; info[0] is the user JSON whose id the last check
        // compares against.
        String uid = JSON.parseObject(made.await().info[0]).getString("id");

        AppHost host = new AppHost();
        toLogin(host).findViewById(R.id.tv_login_by_pwd).performClick();
        LoginByPwdActivity byPwd = host.settleAt(LoginByPwdActivity.class);
        byPwd.findViewById(R.id.tv_login_find).performClick();
        FindPwdActivity find = host.settleAt(FindPwdActivity.class);
        ((EditText) find.findViewById(R.id.et_find_mobile)).setText(mobile);
        find.findViewById(R.id.tv_find_code).performClick();
        idleUntil(() -> backend.lastCode(mobile) != null);
        ((EditText) find.findViewById(R.id.et_find_code)).setText(backend.lastCode(mobile));
        ((EditText) find.findViewById(R.id.et_find_password)).setText("abc789");
        ((EditText) find.findViewById(R.id.et_find_confirm_password)).setText("abc789");
        find.findViewById(R.id.tv_find_commit).performClick();
        // FindPwdActivity finishes and AppHost pops it and resumes the password screen below, so
        // byPwd is still the live instance used next.
        assertTrue(host.settle() instanceof LoginByPwdActivity);

        ((EditText) byPwd.findViewById(R.id.et_login_mobile)).setText(mobile);
        ((EditText) byPwd.findViewById(R.id.et_login_password)).setText("abc788");
        byPwd.findViewById(R.id.tv_login_login).performClick();
        idleUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) byPwd.findViewById(R.id.et_login_password)).setText("abc789");
        byPwd.findViewById(R.id.tv_login_login).performClick();
        assertTrue(host.settle() instanceof MainActivityNew);
        assertEquals(uid, AppConfig.getInstance().getUid());
    }

    @Test
    public void weChatSignInAnswersNotSignedInAndTheAppStaysOnLogin() {
        AppHost host = new AppHost();
        toLogin(host).findViewById(R.id.iv_login_wechat).performClick();
        assertTrue(host.settle() instanceof LoginActivityNew);
        assertEquals("-1", AppConfig.getInstance().getUid());
        // No uid and token were saved, so the refused WeChat sign-in left no session behind.
        assertNull(SharedPreferencesUtil.getInstance().readUidAndToken());
    }

    /** On 设置与保存, waits for the bound number to show, then taps it. */
    private static void openBoundMobile(AppHost host) {
        AccountSaveActivity save = host.settleAt(AccountSaveActivity.class);
        TextView mobile = save.findViewById(R.id.tv_save_mobile);
        // The masked number fills in asynchronously; the row is tapped only after it shows.
        idleUntil(() -> mobile.getText().toString().contains("****"));
        save.findViewById(R.id.ll_save_mobile).performClick();
    }

    @Test
    public void aMobileBoundByCodeShowsOnMobileBindedActivity() {
        // Storing a session before the launch lets the launcher take the logged-in path to the
        // main screen.
        loggedInBefore("13922226666");
        AppHost host = new AppHost();
        host.launch(LauncherActivity.class).settle();
        host.tapText("我的");
        host.tapRow("设置与保存");
        openBoundMobile(host);
        host.settleAt(MobileBindedActivity.class).findViewById(R.id.tv_binded_rebind).performClick();
        BindMobileActivity bind = host.settleAt(BindMobileActivity.class);
        ((EditText) bind.findViewById(R.id.et_bind_mobile)).setText("13922227777");
        bind.findViewById(R.id.tv_bind_code).performClick();
        idleUntil(() -> backend.lastCode("13922227777") != null);
        ((EditText) bind.findViewById(R.id.et_bind_code)).setText(backend.lastCode("13922227777"));
        bind.findViewById(R.id.tv_bind_bind).performClick();
        // Binding succeeds only if the app moves on to the main screen; staying on
        // BindMobileActivity would fail here.
        assertTrue(host.settle() instanceof MainActivityNew);

        host.tapText("我的");
        host.tapRow("设置与保存");
        openBoundMobile(host);
        MobileBindedActivity shown = host.settleAt(MobileBindedActivity.class);
        // The number is shown masked, so its start and end are checked; the end 7777 is the new
        // number, not 6666.
        assertTrue(((TextView) shown.findViewById(R.id.tv_binded_mobile)).getText().toString().startsWith("139"));
        assertTrue(((TextView) shown.findViewById(R.id.tv_binded_mobile)).getText().toString().endsWith("7777"));
    }

    @Test
    public void logoutEndsAtLoginWithTheSessionCleared() {
        loggedInBefore("13922228888");
        AppHost host = new AppHost();
        host.launch(LauncherActivity.class).settle();
        // The launch with the stored session also logged in to IM, which logout has to undo.
        assertTrue(AppConfig.getInstance().isIMLogined());
        host.tapText("我的");
        // find compares the whole text, so this row is 设置 itself and not 设置与保存.
        host.tapRow("设置");
        host.settleAt(com.tm.live.activity.SettingActivity.class).findViewById(R.id.btn_savedelete).performClick();
        // Tapping 确定 confirms the logout the button asked for.
        host.tapText("确定");

        assertTrue(host.settle() instanceof LoginActivityNew);
        assertEquals("-1", AppConfig.getInstance().getUid());
        assertNull(SharedPreferencesUtil.getInstance().readUidAndToken());
    }

    @Test
    public void theSplashAdShowsAndItsLandingPageOpens() {
        // A logged-in launch is what passes through the splash ad.
        loggedInBefore("13800000001");

        AppHost host = new AppHost();
        AdActivity ad = host.launch(LauncherActivity.class).settleAt(AdActivity.class);
        assertTrue(((TextView) ad.findViewById(R.id.tv_ad_skip)).getText().toString().endsWith("跳过"));
        ad.findViewById(R.id.iv_ad_content).performClick();
        SplashAdWebViewActivity page = host.settleAt(SplashAdWebViewActivity.class);
        com.tencent.smtt.sdk.WebView web = page.findViewById(R.id.wv_web_content);
        // The page uses the Tencent WebView; its getView() yields the Android WebView whose shadow
        // records the last URL loaded.
        assertEquals("http://api.example/index.php?g=portal&m=page&a=newcomer",
                shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl());

        // Leaving the page goes on to the main screen.
        page.onBackPressed();
        // AppHost pops the finished page on its next step, so settle follows whatever the app
        // starts after it.
        assertTrue(host.settle() instanceof MainActivityNew);
    }
}
