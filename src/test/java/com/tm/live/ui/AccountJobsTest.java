/*
 * Drives the app's 我的 tab end to end against a test backend. Each test creates users with backend
 * helpers and opens the app as one of them through myTab. It then taps through the menu and its
 * screens and checks both the views and the fields the backend stored. tab, menu and menuRow find
 * the AccountFragment among the launcher's fragments, then its adapter, then a named row's item
 * view. as points the app's requests at another user's session, so it must run before myTab, which
 * logs its own user in last. logoutIm runs after every test and leaves the IM client unregistered
 * and logged out.
 */
package com.tm.live.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tm.live.AppConfig;
import com.tm.live.AppHost;
import com.tm.live.BackendTest;
import com.tm.live.R;
import com.tm.live.activity.AccountSaveActivity;
import com.tm.live.activity.BeautySettingActivity;
import com.tm.live.activity.BlacklistActivity;
import com.tm.live.activity.EditProfileActivity;
import com.tm.live.activity.LauncherActivity;
import com.tm.live.activity.LikeActivity;
import com.tm.live.activity.MyVideoActivity;
import com.tm.live.activity.ReportActivity;
import com.tm.live.activity.SettingActivity;
import com.tm.live.activity.UserInfoActivityNew2;
import com.tm.live.activity.VideoRecordActivity;
import com.tm.live.activity.WebActivity;
import com.tm.live.activity.WebAuthActivity;
import com.tm.live.backend.Uploads;
import com.tm.live.bean.AttentionBean;
import com.tm.live.bean.UserBean;
import com.tm.live.http.HttpUtil;
import com.tm.live.im.JIMUtil;
import com.tm.live.im.manager.ConversationManager;
import com.tm.live.ui.activity.AttentionOrFanActivity;
import com.tm.live.ui.activity.ChargeActivity;
import com.tm.live.ui.activity.ChatRoomActivity;
import com.tm.live.ui.activity.CustomerActivity;
import com.tm.live.ui.activity.FeedbackActivity;
import com.tm.live.ui.activity.LifeCircleListActivity;
import com.tm.live.ui.activity.LookedMeActivity;
import com.tm.live.ui.activity.MyPhotosActivity;
import com.tm.live.ui.activity.SetNicknameOrJobActivity;
import com.tm.live.ui.activity.SetSignatureActivity;
import com.tm.live.ui.activity.TaskActivity;
import com.tm.live.ui.activity.UserLookedActivity;
import com.tm.live.ui.activity.VIPActivity;
import com.tm.live.ui.activity.WelfareActivity;
import com.tm.live.ui.adapter.AccountAdapter;
import com.tm.live.ui.fragment.AccountFragment;
import com.tm.live.ui.fragment.AttentionOrFanFragment;
import com.tm.live.ui.fragment.LookMeListFragment;
import com.tm.live.utils.SharedPreferencesUtil;

import org.junit.After;
import com.lzy.okgo.OkGo;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.jpush.im.android.api.JMessageClient;

/** The 我的 tab: its menu, editing my profile, who looked at me, my fans and follows, the blacklist. */
public class AccountJobsTest extends BackendTest {

    @After
    public void logoutIm() {
        // Runs after every test, so the IM singleton's event receiver and login from one test do
        // not carry over into the next.
        JMessageClient.unRegisterEventReceiver(JIMUtil.getInstance());
        JIMUtil.getInstance().logoutEMClient();
    }

    /** An account made on another phone, with this nickname: its uid. */
    private String account(String mobile, String name) {
        String uid = loggedInBefore(mobile);
        // Written straight into the backend row, so every screen that loads this user later shows
        // the given nickname.
        backend.setUserField(uid, "user_nicename", name);
        return uid;
    }

    /** The app's calls go out as this user, as their phone sends them (they log in again there). */
    private void as(String mobile) {
        loggedInBefore(mobile);
        // The login stored a uid and token pair, index 0 the uid and index 1 the token. Copying
        // them into AppConfig makes the HttpUtil calls a test makes directly carry this user's
        // session.
        String[] session = SharedPreferencesUtil.getInstance().readUidAndToken();
        AppConfig.getInstance().setUid(session[0]);
        AppConfig.getInstance().setToken(session[1]);
    }

    /**
     * The phone of this user (logged in last), opened on the 我的 tab once its menu shows. The app's
     * config is loaded first, as the login screen does.
     */
    private AppHost myTab(String mobile) {
        loggedInBefore(mobile);
        // Fetches the config without a callback, then waits until it is stored, so the launcher
        // starts with a config already in place.
        HttpUtil.getConfig(null);
        idleUntil(() -> SharedPreferencesUtil.getInstance().readConfig() != null);
        AppHost host = new AppHost();
        // The menu's items arrive asynchronously after the tab is shown. So the helper waits until
        // the adapter has data, then settles again so the rows are laid out.
        Activity main = host.launch(LauncherActivity.class).settle();
        host.tapText("我的");
        idleUntil(() -> !menu(main).getData().isEmpty());
        host.settle();
        return host;
    }

    private static AccountFragment tab(Activity main) {
        // Scans the launcher's fragments in order and returns the first AccountFragment. It fails
        // the test if the tab was never added.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof AccountFragment) return (AccountFragment) f;
        }
        throw new AssertionError("no 我的 tab");
    }

    private static AccountAdapter menu(Activity main) {
        // The tab's adapter is cast to AccountAdapter, and its data list holds the menu items that
        // rows are matched against by name.
        return (AccountAdapter) tab(main).getMAdapter();
    }

    /** The 我的 tab's row with this name, scrolled into view. */
    private static View menuRow(AppHost host, String name) {
        AccountAdapter adapter = menu(host.top());
        // The first item whose name matches wins. Adapter positions count header views, so with
        // one header the data index 2 is adapter position 3.
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (!name.equals(adapter.getData().get(i).getName())) continue;
            RecyclerView list = tab(host.top()).getView().findViewById(R.id.rv_simple_content);
            // Scrolling and then settling makes the view holder exist. Without this,
            // findViewHolderForAdapterPosition returns null for an off-screen row.
            list.scrollToPosition(i + adapter.getHeaderLayoutCount());
            host.settle();
            return list.findViewHolderForAdapterPosition(i + adapter.getHeaderLayoutCount()).itemView;
        }
        throw new AssertionError("no row " + name);
    }

    private static String text(Activity screen, int id) {
        // Reads a TextView's text from the whole window, so ids in the activity's layout and its
        // fragments are both found.
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Finishes the screen on top, as the back key does, and lets the one below come back. */
    private static void back(AppHost host) {
        // Finishes the top screen and then settles, so the screen underneath has resumed before
        // the next lookup.
        host.top().finish();
        host.settle();
    }

    @Test
    public void everyMenuEntryOpensTheScreenTheCodeNames() {
        // An approved anchor is made first on another phone; its tab is opened last, after the
        // plain user's checks.
        String anchor = account("13915000001", "菜单主播");
        backend.approveAnchor(anchor);
        AppHost host = myTab("13915000002");
        // Customer service (config.customer 10000) writes; the menu's count shows once 我的 is back.
        String me = AppConfig.getInstance().getUid();
        // The IM calls run inside backend.locked. They make sure the customer-service account
        // exists and send it one message to this user.
        backend.locked(() -> {
            backend.im.ensureAccount("user_10000", "10000PUSH");
            backend.im.sendText("user_10000", "user_" + me, "{\"status\":0,\"content\":\"有问题请找我\"}");
            return null;
        });
        // Waiting for the local conversation means the unread count is already known when 我的 shows
        // again.
        idleUntil(() -> ConversationManager.INSTANCE.getLocalConversation("10000") != null);
        // 提现申请 (id 4), 邀请好友 (id 22) and 我的定价 (id 24) open after User.GetProfit, User.GetInvitationInfo
        // and User.GetAnchorPrice answer; 谁看过我 (id 9) has its own tests.
        Object[] userRows = {"钻石充值", ChargeActivity.class, "每日任务", TaskActivity.class,
                "嗨币任务赚", WelfareActivity.class, "我的照片", MyPhotosActivity.class, "我的视频", MyVideoActivity.class,
                "生活圈", LifeCircleListActivity.class, "制作短视频", VideoRecordActivity.class, "我喜欢的", LikeActivity.class,
                "实名认证", WebAuthActivity.class, "设置与保存", AccountSaveActivity.class,
                "帮助中心", WebActivity.class, "意见反馈", FeedbackActivity.class, "设置", SettingActivity.class};
        // Each row name is paired with the activity class it must open, and opens reads the array
        // two entries at a time.
        opens(host, userRows);
        // VIP中心 is handled apart from the others because the test also waits for its tiers text to
        // show.
        menuRow(host, "VIP中心").performClick();
        host.settleAt(VIPActivity.class);
        // The tiers load (User.vipMemberDetails) before the user leaves.
        AppHost vip = host;
        idleUntil(() -> vip.visibleTexts().contains("1个月"));
        back(host);
        // The single message sent above shows as an unread badge of 1. Opening the chat then hides
        // the badge.
        assertEquals("1", text(menuRow(host, "联系客服"), R.id.tv_func_unread));
        opens(host, new Object[]{"联系客服", CustomerActivity.class});
        assertFalse(menuRow(host, "联系客服").findViewById(R.id.tv_func_unread).isShown());
        // A plain user's menu holds neither the item with id 4 nor the one with id 21.
        assertFalse(menu(host.top()).getData().stream().anyMatch(item -> item.getId() == 4 || item.getId() == 21));

        // The permissions are granted before the anchor's phone opens, ahead of the screens it
        // opens next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        host = myTab("13915000001");
        opens(host, new Object[]{"我的美颜", BeautySettingActivity.class});
        // 勿扰模式 (id 21) is a switch: each tap stores wurao_online.
        menuRow(host, "勿扰模式").performClick();
        idleUntil(() -> "1".equals(backend.userField(anchor, "wurao_online")));
        menuRow(host, "勿扰模式").performClick();
        idleUntil(() -> "0".equals(backend.userField(anchor, "wurao_online")));
    }

    private static void opens(AppHost host, Object[] rows) {
        // The array alternates name and class, so i steps by 2 and rows[i + 1] is always the
        // screen for rows[i].
        for (int i = 0; i < rows.length; i += 2) {
            menuRow(host, (String) rows[i]).performClick();
            // asSubclass throws ClassCastException if a class that is not an Activity was paired
            // with a row.
            Class<? extends Activity> screen = ((Class<?>) rows[i + 1]).asSubclass(Activity.class);
            assertTrue(rows[i] + " opens " + screen.getSimpleName(), screen.isInstance(host.settleAt(screen)));
            // The screen's requests answer before the user leaves it.
            idleUntil(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
            host.settle();
            back(host);
        }
    }

    @Test
    public void anEditedProfileShowsOnTheAccountHeaderAndInBaseInfo() {
        String me = account("13915000011", "旧名字");
        AppHost host = myTab("13915000011");
        // Tapping the account header opens the profile editor, and every edit below returns to
        // that same activity.
        host.top().findViewById(R.id.ll_account_info).performClick();
        EditProfileActivity edit = host.settleAt(EditProfileActivity.class);

        edit.findViewById(R.id.ll_profile_nickname).performClick();
        SetNicknameOrJobActivity nickname = host.settleAt(SetNicknameOrJobActivity.class);
        ((EditText) nickname.findViewById(R.id.et_edit_text)).setText("  ");
        shadowOf(nickname).clickMenuItem(R.id.action_save);
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        ((EditText) nickname.findViewById(R.id.et_edit_text)).setText("新名字");
        // A valid name saves and returns to the editor. Both the editor's label and the backend's
        // user_nicename must show the new name.
        shadowOf(nickname).clickMenuItem(R.id.action_save);
        host.settleAt(EditProfileActivity.class);
        assertEquals("新名字", text(edit, R.id.tv_profile_nickname));
        assertEquals("新名字", backend.userField(me, "user_nicename"));

        edit.findViewById(R.id.ll_profile_signature).performClick();
        SetSignatureActivity signature = host.settleAt(SetSignatureActivity.class);
        ((EditText) signature.findViewById(R.id.et_sign_context)).setText("每天都要开心");
        shadowOf(signature).clickMenuItem(R.id.action_save);
        host.settleAt(EditProfileActivity.class);
        assertEquals("每天都要开心", text(edit, R.id.tv_profile_signature));

        edit.findViewById(R.id.ll_profile_gender).performClick();
        host.settle();
        // The gender dialog takes effect only after 确定. The backend then stores sex as "1" for 女.
        edit.findViewById(R.id.rb_gender_female).performClick();
        host.tapText("确定");
        idleUntil(() -> "女".equals(text(edit, R.id.tv_profile_gender)));
        assertEquals("1", backend.userField(me, "sex"));

        back(host);
        Activity main = host.top();
        // The tab refreshes its header asynchronously after the editor closes, so the name is
        // waited for and the signature is then read directly.
        idleUntil(() -> "新名字".equals(text(main, R.id.tv_account_name)));
        assertEquals("每天都要开心", text(main, R.id.tv_account_sign));
    }

    @Test
    public void aPictureFromTheAlbumIsUploadedAsTheAvatarAndWaitsForReview() throws Exception {
        String me = account("13915000071", "换头像的人");
        // A 40 by 40 JPEG is written to the cache dir and registered in the media store, so the
        // album picker can list it.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        inMediaStore(picture, null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppHost host = myTab("13915000071");
        host.top().findViewById(R.id.ll_account_info).performClick();
        EditProfileActivity edit = host.settleAt(EditProfileActivity.class);

        edit.findViewById(R.id.ll_profile_avatar).performClick();
        // The avatar row opens a choice dialog, and btn_2 leads to the album.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_2).performClick();
        host.settle();
        // The album: the camera cell, then the picture.
        GridView album = gridOf(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Position 1 is chosen because position 0 of the album grid is the camera cell.
        album.performItemClick(null, 1, 1);
        idleUntil(() -> "头像已提交，审核通过后展示".equals(ShadowToast.getTextOfLatestToast()));
        idleUntil(() -> "审核中".equals(text(edit, R.id.tv_profile_avatar_status)));
        String avatar = backend.userField(me, "avatar");
        // The avatar is stored as a URL under the image bucket. The rest of the URL after the
        // bucket and "/" is the object key.
        assertTrue(avatar, avatar.startsWith(Uploads.BASE_URL + Uploads.IMAGE_BUCKET + "/"));
        // The bytes stored under that key equal the file's bytes, so the picture is uploaded
        // unchanged.
        assertArrayEquals(Files.readAllBytes(picture.toPath()),
                backend.uploads.object(Uploads.IMAGE_BUCKET, avatar.substring((Uploads.BASE_URL + Uploads.IMAGE_BUCKET + "/").length())));
    }

    private static GridView gridOf(View v) {
        // Searches depth first and returns the first GridView it finds, or null if there is none.
        // A view that is not a ViewGroup ends the loop at once.
        if (v instanceof GridView) return (GridView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            GridView found = gridOf(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void visitorsAreShownToVipsAndOthersAreOfferedVip() {
        String me = account("13915000021", "被看的用户");
        String visitor = account("13915000022", "来访的阿明");
        as("13915000022");
        Answer looked = new Answer();
        // Opening my profile's home as the visitor is what records the visit, and await blocks
        // until the answer arrives.
        HttpUtil.getUserHome(me, looked);
        looked.await();
        AppHost host = myTab("13915000021");
        // The 谁看过我 row shows a visitor thumbnail once the visits have loaded.
        idleUntil(() -> menuRow(host, "谁看过我").findViewById(R.id.iv_func_looked_1).isShown());

        // For a non-VIP user the row offers 开通VIP rather than the list.
        menuRow(host, "谁看过我").performClick();
        host.tapText("开通VIP");
        host.settleAt(VIPActivity.class);
        // The tiers load (User.vipMemberDetails) before the user leaves.
        idleUntil(() -> host.visibleTexts().contains("1个月"));
        // A paid VIP order: the backend marks the member.
        backend.setUserField(me, "vip_state", "1");
        back(host);
        // The VIP badge on the header shows that the tab has reloaded the user after the backend
        // change.
        idleUntil(() -> host.top().findViewById(R.id.tv_account_vip).isShown());
        menuRow(host, "谁看过我").performClick();
        host.settleAt(UserLookedActivity.class);
        idleUntil(() -> host.visibleTexts().contains("来访的阿明"));
        host.tapRow("来访的阿明");
        // Tapping the visitor opens their profile, and the intent's KEY_TO_ID carries the
        // visitor's uid.
        assertEquals(visitor, host.settleAt(UserInfoActivityNew2.class).getIntent().getStringExtra("KEY_TO_ID"));
    }

    @Test
    public void anAnchorSeesWhoLookedWithTheirCoinsAndWhoIsOnline() {
        String anchor = account("13915000031", "被看的主播");
        backend.approveAnchor(anchor);
        String visitor = account("13915000032", "有钱的访客");
        // The visitor is credited 88 coins and marked online, and the card and the 在线用户 page check
        // exactly these two values.
        backend.credit(visitor, 88);
        backend.setUserField(visitor, "online", "1");
        as("13915000032");
        Answer looked = new Answer();
        HttpUtil.getUserHome(anchor, looked);
        looked.await();
        AppHost host = myTab("13915000031");
        host.tapRow("谁看过我");
        // For an approved anchor the row opens LookedMeActivity, not the UserLookedActivity that a
        // VIP sees.
        host.settleAt(LookedMeActivity.class);
        idleUntil(() -> host.visibleTexts().contains("有钱的访客"));
        host.tapRow("有钱的访客");
        host.settle();
        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals("有钱的访客", text(card.getWindow().getDecorView(), R.id.tv_info_name));
        // The visitor's card shows the 88 credited above in its consumption total.
        assertEquals("88", text(card.getWindow().getDecorView(), R.id.tv_info_consumption_total));
        card.findViewById(R.id.iv_info_close).performClick();

        host.tapText("在线用户");
        // Page 1 lists online users, and page 0 must still list only the one visitor.
        idleUntil(() -> lookMeList(host.top(), 1).contains("有钱的访客"));
        assertEquals(Arrays.asList("有钱的访客"), lookMeList(host.top(), 0));
    }

    /** The names a page of 谁看过我 lists (0 who looked at me, 1 online users). */
    private static List<String> lookMeList(Activity looked, int type) {
        List<String> names = new ArrayList<>();
        for (Fragment f : ((FragmentActivity) looked).getSupportFragmentManager().getFragments()) {
            // Collects the names from every LookMeListFragment whose KEY_TYPE argument matches.
            // The list is empty until a page has loaded, so callers wait with idleUntil.
            if (!(f instanceof LookMeListFragment) || f.getArguments().getInt("KEY_TYPE") != type) continue;
            for (UserBean u : ((LookMeListFragment) f).getMAdapter().getData()) names.add(u.getUser_nicename());
        }
        return names;
    }

    @Test
    public void myFanIsFollowedBackFromTheirProfileAndUnfollowedFromMyFollowList() {
        String me = account("13915000041", "有粉丝的主播");
        backend.approveAnchor(me);
        String fan = account("13915000042", "粉我的主播");
        backend.approveAnchor(fan);
        as("13915000042");
        // The fan follows me with no callback, so the backend's fans count is polled until it
        // reads 1.
        HttpUtil.setAttention(me, null);
        idleUntil(() -> "1".equals(backend.userField(me, "fans")));
        AppHost host = myTab("13915000041");
        // Read straight away, because myTab already waited for the menu, which comes after the
        // header's user data.
        assertEquals("1", text(host.top(), R.id.tv_account_fans));

        host.top().findViewById(R.id.ll_account_fans).performClick();
        host.settleAt(AttentionOrFanActivity.class);
        idleUntil(() -> host.visibleTexts().contains("粉我的主播"));
        host.tapRow("粉我的主播");
        host.settleAt(UserInfoActivityNew2.class);
        idleUntil(() -> host.visibleTexts().contains("关注"));
        // Following back from the fan's profile raises my follows to 1. Two backs then return to
        // the tab, whose header must refresh to 1.
        host.tapText("关注");
        idleUntil(() -> "1".equals(backend.userField(me, "follows")));
        back(host);
        back(host);
        idleUntil(() -> "1".equals(text(host.top(), R.id.tv_account_follows)));

        host.top().findViewById(R.id.ll_account_follows).performClick();
        AttentionOrFanFragment follows = (AttentionOrFanFragment) ((FragmentActivity) host.settleAt(AttentionOrFanActivity.class))
                .getSupportFragmentManager().getFragments().get(0);
        idleUntil(() -> follows.getMAdapter().getData().size() == 1);
        AttentionBean row = follows.getMAdapter().getData().get(0);
        assertEquals(fan, row.getId());
        assertEquals(1, row.getIsattention());
        // With a single row, the first attention icon found in the fragment's view is that row's
        // icon. Tapping it unfollows, which updates both the backend and the row's flag.
        follows.getView().findViewById(R.id.iv_attention_attention).performClick();
        idleUntil(() -> "0".equals(backend.userField(me, "follows")));
        idleUntil(() -> follows.getMAdapter().getData().get(0).getIsattention() == 0);
    }

    @Test
    public void anAnchorBlocksAFanFromTheirCardAndReportsThemFromTheChat() {
        String me = account("13915000051", "主播小芳");
        backend.approveAnchor(me);
        String fan = account("13915000052", "粉丝小刚");
        as("13915000052");
        HttpUtil.setAttention(me, null);
        idleUntil(() -> "1".equals(backend.userField(me, "fans")));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA);
        AppHost host = myTab("13915000051");
        host.top().findViewById(R.id.ll_account_fans).performClick();
        host.settleAt(AttentionOrFanActivity.class);
        idleUntil(() -> host.visibleTexts().contains("粉丝小刚"));

        host.tapRow("粉丝小刚");
        host.settle();
        // The fan's card offers 拉黑. After blocking, a freshly opened card labels the same button
        // 取消拉黑.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pull_black).performClick();
        idleUntil(() -> "拉黑成功".equals(ShadowToast.getTextOfLatestToast()));
        host.tapRow("粉丝小刚");
        host.settle();
        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals("取消拉黑", text(card.getWindow().getDecorView(), R.id.tv_pull_black));
        // A blocked user can't be called.
        card.findViewById(R.id.ll_info_video).performClick();
        idleUntil(() -> "你已将对方拉黑，请先取消拉黑".equals(ShadowToast.getTextOfLatestToast()));

        host.tapRow("粉丝小刚");
        host.settle();
        // Messaging still works after the block; the chat's 更多 menu leads to 举报.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_info_msg).performClick();
        host.settleAt(ChatRoomActivity.class);
        host.tapText("更多");
        host.tapText("举报");
        ReportActivity report = host.settleAt(ReportActivity.class);
        RecyclerView reasons = report.findViewById(R.id.rv_report_reason);
        // The test waits until more than three reason rows exist because child 3, the fourth
        // reason, is clicked. Its stored reason is 辱骂骚扰.
        idleUntil(() -> reasons.getChildCount() > 3);
        reasons.getChildAt(3).performClick();
        report.findViewById(R.id.tv_report_submit).performClick();
        // Submitting finishes the report screen.
        idleUntil(report::isFinishing);
        JSONArray reports = JSON.parseArray(backend.reports());
        // The newest report is the last element. Its uid is the reporter, its touid the reported
        // fan, and its reason the chosen text.
        JSONObject held = reports.getJSONObject(reports.size() - 1);
        assertEquals(Arrays.asList(me, fan, "辱骂骚扰"), Arrays.asList(held.getString("uid"), held.getString("touid"), held.getString("reason")));
    }

    @Test
    public void theBlacklistUnblocksOneAndClearsTheRest() {
        String first = account("13915000061", "黑名单甲");
        String second = account("13915000062", "黑名单乙");
        account("13915000063", "拉黑的人");
        as("13915000063");
        Answer blocked = new Answer();
        // Each block is awaited before the next, so the two are stored in a fixed order. The
        // Answer is replaced because each one is awaited once.
        HttpUtil.setBlack(first, blocked);
        blocked.await();
        HttpUtil.setBlack(second, blocked = new Answer());
        blocked.await();
        AppHost host = myTab("13915000063");
        host.tapRow("设置");
        host.settleAt(SettingActivity.class).findViewById(R.id.btn_black).performClick();
        BlacklistActivity list = host.settleAt(BlacklistActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv_blacklist);
        idleUntil(() -> rows.getChildCount() == 2);
        // The latest first.
        assertEquals("黑名单乙", text(rows.getChildAt(0), com.ying.miniVideo.R.id.tv_name));

        // Removing row 1, the first user, leaves a page 1 from the backend holding only the second
        // user.
        rows.getChildAt(1).findViewById(R.id.tv_remove).performClick();
        idleUntil(() -> rows.getAdapter().getItemCount() == 1);
        Answer left = new Answer();
        HttpUtil.getBlackList(1, left);
        assertEquals(second, JSON.parseObject(left.await().info[0]).getString("id"));

        // 一键清空 empties both the screen, which shows its no-data view, and the backend's list.
        host.tapText("一键清空");
        idleUntil(() -> "黑名单已清空".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(list.findViewById(R.id.iv_nodata).isShown());
        Answer none = new Answer();
        HttpUtil.getBlackList(1, none);
        assertEquals(0, none.await().info.length);
    }
}
