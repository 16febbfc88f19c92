/*
 * Exercises the screens reached from one's own short-video profile: settings, profile editing,
 * invitation and blacklist. Each test starts from mine, which creates an account, logs in,
 * searches for the user's own name and opens AuthorInfoMyActivity. The steps then tap texts or
 * rows and settle on the expected activity. They check the visible texts, the latest toast and the
 * stored user fields in backend. Popups, dialogs and started intents are read through
 * Robolectric's shadows, which expose only the latest one, so each such read must follow the tap
 * that produced it. Some tests first prime the backend with direct HttpUtil calls awaited through
 * Answer.
 */
package com.tm.live.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;

import com.tm.live.AppHost;
import com.tm.live.BackendTest;
import com.tm.live.R;
import com.tm.live.http.HttpUtil;
import com.tm.live.ui.activity.LoginActivityNew;
import com.tm.live.ui.author.AuthorInfoMyActivity;
import com.tm.live.ui.mine.about.AboutActivity;
import com.tm.live.ui.mine.blackList.BlackListActivity;
import com.tm.live.ui.mine.editInfo.EditInfoActivity;
import com.tm.live.ui.mine.editInfo.EditNickNameActivity;
import com.tm.live.ui.mine.editInfo.EditUserIdActivity;
import com.tm.live.ui.mine.feedBack.FeedBackActivity;
import com.tm.live.ui.mine.invite.InviteActivity;
import com.tm.live.ui.mine.invite.InviteListActivity;
import com.tm.live.ui.mine.setting.SettingActivity;
import com.tm.live.ui.mine.setting.accountSafe.AccountSafeActivity;
import com.tm.live.ui.mine.setting.web.WebViewActivity;
import com.tm.live.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

/** The short-video 我的 screens opened from one's own profile (视频 → search oneself → AuthorInfoMyActivity). */
public class SvMineJobsTest extends BackendTest {

    /** The phone of this named user, on their own SV profile once it has loaded. */
    private AppHost mine(String mobile, String name) {
        account(mobile, name, false);
        AppHost host = launch(mobile);
        // The name is passed both as the query and as the row expected in the results, and that
        // row is then tapped.
        SvProfileJobsTest.search(host, name, name);
        host.tapRow(name);
        host.settleAt(AuthorInfoMyActivity.class);
        // The placeholder signature is awaited as proof that the profile has loaded; a user whose
        // signature was already set would never show it.
        idleUntil(() -> host.visibleTexts().contains("这家伙很懒，什么都没说"));
        return host;
    }

    /** Taps the view of this id on the popup window shown last. */
    private static void tapOnPopup(AppHost host, int id) {
        // Only the most recently shown popup is searched, so this must run right after the tap
        // that opened the wanted popup. Settling afterwards lets the click's effects finish.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        host.settle();
    }

    @Test
    public void accountSafetyShowsTheMaskedMobileAndUnblocksFromItsBlacklist() {
        // The first element of account's result serves as the uid that setBlack blocks.
        String blocked = account("13926000002", "黑名单里的人", false)[0];
        AppHost host = mine("13926000001", "安全设置用户");
        Answer block = new Answer();
        HttpUtil.setBlack(blocked, block);
        // The block is made through the API before any screen is used, and code 0 is the success
        // demanded.
        assertEquals(0, block.await().code);
        host.tapText("设置");
        host.settleAt(SettingActivity.class);
        host.settle();
        host.tapRow("账号与安全");
        host.settleAt(AccountSafeActivity.class);
        // The mobile 13926000001 shows with its middle four digits masked: 139****0001.
        assertTrue(host.visibleTexts().contains("139****0001"));
        host.tapText("黑名单");
        host.settleAt(BlackListActivity.class);
        idleUntil(() -> host.visibleTexts().contains("黑名单里的人"));
        // After btn_enter on the only row, the name must vanish, and a fresh request for page 1 of
        // the blacklist must return no entries.
        host.top().findViewById(R.id.btn_enter).performClick();
        idleUntil(() -> !host.visibleTexts().contains("黑名单里的人"));
        Answer left = new Answer();
        HttpUtil.getBlackList(1, left);
        assertEquals(0, left.await().info.length);
    }

    @Test
    public void loggingOutClearsTheSessionAndEditingTheProfileThenAsksForALogin() {
        AppHost host = mine("13926000010", "要退出的人");
        host.tapText("设置");
        host.settleAt(SettingActivity.class);
        host.tapRow("退出登录");
        // tv_enter confirms the logout popup. The app then returns to the profile with no stored
        // uid and token, so 编辑资料 must lead to the login screen.
        tapOnPopup(host, R.id.tv_enter);
        host.settleAt(AuthorInfoMyActivity.class);
        assertEquals(null, SharedPreferencesUtil.getInstance().readUidAndToken());
        host.tapText("编辑资料");
        host.settleAt(LoginActivityNew.class);
    }

    @Test
    public void editingTheNameAndSignatureShowsOnTheProfileAndInTheBackend() {
        AppHost host = mine("13926000020", "旧的名字");
        String uid = SharedPreferencesUtil.getInstance().readUidAndToken()[0];
        host.tapText("编辑资料");
        host.settleAt(EditInfoActivity.class);
        // The nickname row is found by its current text, the old name.
        host.tapText("旧的名字");
        EditNickNameActivity nick = host.settleAt(EditNickNameActivity.class);
        ((EditText) nick.findViewById(R.id.et_nick_name)).setText("新的名字");
        host.tapText("确定");
        host.settleAt(EditInfoActivity.class);
        idleUntil(() -> host.visibleTexts().contains("新的名字"));
        host.tapText("这家伙很懒，什么都没说");
        // The signature editor is a FeedBackActivity, edited through its etContent field.
        FeedBackActivity bio = host.settleAt(FeedBackActivity.class);
        ((EditText) bio.findViewById(R.id.etContent)).setText("每天跑五公里");
        host.tapText("确认更改");
        host.settleAt(EditInfoActivity.class);
        idleUntil(() -> host.visibleTexts().contains("每天跑五公里"));
        // Both edits must reach the backend fields user_nicename and signature, and the profile
        // must show them after going back.
        assertEquals("新的名字", backend.userField(uid, "user_nicename"));
        assertEquals("每天跑五公里", backend.userField(uid, "signature"));
        host.top().onBackPressed();
        host.settleAt(AuthorInfoMyActivity.class);
        idleUntil(() -> host.visibleTexts().containsAll(java.util.Arrays.asList("新的名字", "每天跑五公里")));
    }

    @Test
    public void feedbackSentFromTheSettingsReachesTheStaff() {
        AppHost host = mine("13926000030", "提意见的人");
        String uid = SharedPreferencesUtil.getInstance().readUidAndToken()[0];
        host.tapText("设置");
        host.settleAt(SettingActivity.class);
        host.tapRow("意见反馈");
        FeedBackActivity feedback = host.settleAt(FeedBackActivity.class);
        host.tapText("确认提交");                               // empty: the server's refusal shows, and the page stays
        idleUntil(() -> "请输入反馈意见".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(feedback.isFinishing());
        ((EditText) feedback.findViewById(R.id.etContent)).setText("视频加载太慢了");
        host.tapText("确认提交");
        host.settleAt(SettingActivity.class);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The stored record is matched as JSON text with uid first and content next. The match
        // stops before a closing brace, so further fields may follow.
        assertTrue(backend.feedbacks().contains("{\"uid\":\"" + uid + "\",\"content\":\"视频加载太慢了\""));
    }

    @Test
    public void inviteCopiesTheInvitationAndOpensWeChat() {
        AppHost host = mine("13926000040", "邀请人");
        host.tapText("邀请好友");
        host.settleAt(InviteActivity.class);
        host.tapText("立即邀请");
        // The first invite option copies the invitation to the clipboard, toasts, and starts an
        // activity in package com.tencent.mm. Robolectric records that intent instead of launching
        // it.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_invite_wechat1).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getText().toString().contains("填我邀请码【"));
        assertEquals("链接复制成功", ShadowToast.getTextOfLatestToast());
        Intent weChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", weChat.getComponent().getPackageName());
        host.tapText("邀请记录");
        host.settleAt(InviteListActivity.class);
    }

    @Test
    public void anIdTakenByAnotherUserIsRefusedAndAFreeOneIsSaved() {
        account("13926000051", "先取名的人", false);
        Answer taken = new Answer();
        // huasheng5100 is stored as an account id before the second user exists, so that user's
        // later attempt to take it collides.
        HttpUtil.updateFields("{\"account\":\"huasheng5100\"}", taken);
        assertEquals(0, taken.await().code);
        AppHost host = mine("13926000050", "后取名的人");
        String uid = SharedPreferencesUtil.getInstance().readUidAndToken()[0];
        host.tapText("编辑资料");
        host.settleAt(EditInfoActivity.class).findViewById(R.id.tv_user_id).performClick();
        EditUserIdActivity id = host.settleAt(EditUserIdActivity.class);
        ((EditText) id.findViewById(R.id.et_nick_name)).setText("huasheng5100");
        host.tapText("确定");
        idleUntil(() -> "该账号已被使用".equals(ShadowToast.getTextOfLatestToast()));
        // settle returns the top activity, which must still be the same EditUserIdActivity: the
        // refusal keeps the page open for another try.
        assertTrue(host.settle() == id);
        ((EditText) id.findViewById(R.id.et_nick_name)).setText("huasheng5101");
        host.tapText("确定");
        host.settleAt(EditInfoActivity.class);
        idleUntil(() -> host.visibleTexts().contains("huasheng5101"));
        // The free id huasheng5101 must be both shown and stored in the account field.
        assertEquals("huasheng5101", backend.userField(uid, "account"));
    }

    @Test
    public void aFutureBirthdayIsRefusedAndAPastOneIsSaved() {
        AppHost host = mine("13926000060", "选生日的人");
        String uid = SharedPreferencesUtil.getInstance().readUidAndToken()[0];
        host.tapText("编辑资料");
        EditInfoActivity edit = host.settleAt(EditInfoActivity.class);
        edit.findViewById(R.id.tv_birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // January 1 of next year is in the future whatever day the test runs, so the date is
        // refused with a toast.
        picker.updateDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
        assertEquals("请选择正确的日期", ShadowToast.getTextOfLatestToast());
        edit.findViewById(R.id.tv_birthday).performClick();
        picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months count from 0, so month 4 is May, and the saved date reads 1995-05-20.
        picker.updateDate(1995, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
        idleUntil(() -> host.visibleTexts().contains("1995-05-20"));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1995-05-20", backend.userField(uid, "birthday"));
    }

    @Test
    public void anAvatarPickedFromTheGalleryIsUploadedAndBecomesTheUsersAvatar() throws IOException {
        AppHost host = mine("13926000070", "换个头像的人");
        String uid = SharedPreferencesUtil.getInstance().readUidAndToken()[0];
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A blank 64 by 64 PNG in the cache dir is the picture the gallery will return.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        host.tapText("编辑资料");
        EditInfoActivity edit = host.settleAt(EditInfoActivity.class);
        edit.findViewById(R.id.iv_user_icon).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_userinfo_icon_gallery).performClick();
        // the phone's gallery answers the picture chosen
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The result is delivered to EditInfoActivity as the answer to the pick intent, carrying
        // the PNG's file URI. The upload then turns the avatar field into a URL starting with
        // http, with avatar_auth "0".
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        idleUntil(() -> String.valueOf(backend.userField(uid, "avatar")).startsWith("http"));
        assertEquals("0", backend.userField(uid, "avatar_auth"));
    }

    @Test
    public void theRegionPickedIsSavedAndShownWithoutRepeatingTheCityOfAMunicipality() {
        AppHost host = mine("13926000080", "选地区的人");
        String uid = SharedPreferencesUtil.getInstance().readUidAndToken()[0];
        host.tapText("编辑资料");
        EditInfoActivity edit = host.settleAt(EditInfoActivity.class);
        edit.findViewById(R.id.tv_address).performClick();
        // the area list is read from the app's assets, then the picker opens on the phone's location
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
        // Confirming the picker's default stores 北京市 as both province and city. The label joins
        // them only once: 北京市东城区, not 北京市北京市东城区.
        idleUntil(() -> host.visibleTexts().contains("北京市东城区"));
        assertEquals("北京市", backend.userField(uid, "province"));
        assertEquals("北京市", backend.userField(uid, "city"));
        assertEquals("东城区", backend.userField(uid, "area"));
    }

    @Test
    public void theSexChosenShowsAndIsKeptAsTheCodeTheLiveScreensRead() {
        AppHost host = mine("13926000090", "选性别的人");
        String uid = SharedPreferencesUtil.getInstance().readUidAndToken()[0];
        host.tapText("编辑资料");
        EditInfoActivity edit = host.settleAt(EditInfoActivity.class);
        edit.findViewById(R.id.tv_sex).performClick();
        // The sex popup reuses the id tv_userinfo_icon_gallery for the option tapped here. After
        // the tap 女 shows and the stored sex becomes the code "1".
        tapOnPopup(host, R.id.tv_userinfo_icon_gallery);
        assertTrue(host.visibleTexts().contains("女"));
        idleUntil(() -> "1".equals(backend.userField(uid, "sex")));
    }

    @Test
    public void theOtherSettingsRowsClearTheCacheTellTheVersionAndOpenThePrivacyAndAboutPages() {
        AppHost host = mine("13926000100", "看设置的人");
        host.tapText("设置");
        SettingActivity settings = host.settleAt(SettingActivity.class);
        host.settle();
        host.tapRow("清除缓存");
        // Clearing the cache goes through a confirm popup, while the version row answers with a
        // toast alone, read right after its tap.
        tapOnPopup(host, R.id.tv_enter);
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        host.tapRow("当前版本");
        assertEquals("当前已是最新版本！", ShadowToast.getTextOfLatestToast());
        host.settle();
        host.tapRow("隐私协议");
        WebViewActivity privacy = host.settleAt(WebViewActivity.class);
        assertTrue(host.visibleTexts().contains("隐私协议"));
        // The web view must have loaded exactly this URL, with the title 隐私协议 shown above it.
        assertEquals("http://api.example/index.php?g=portal&m=page&a=yinsixieyi",
                shadowOf((WebView) privacy.findViewById(R.id.fullWebView)).getLastLoadedUrl());
        privacy.onBackPressed();
        // Going back from the web page lands on the same SettingActivity instance, so opening the
        // page did not finish it.
        assertTrue(host.settleAt(SettingActivity.class) == settings);
        host.settle();
        host.tapRow("关于我们");
        host.settleAt(AboutActivity.class);
    }
}
