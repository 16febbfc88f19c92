package com.tm.live.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tm.live.AppConfig;
import com.tm.live.AppHost;
import com.tm.live.BackendTest;
import com.tm.live.R;
import com.tm.live.http.HttpUtil;
import com.tm.live.activity.EditProfileActivity;
import com.tm.live.activity.HarvestActivity;
import com.tm.live.server.ShareServer;
import com.tm.live.ui.activity.DownloadList;
import com.tm.live.ui.activity.InviteFriendsActivity;
import com.tm.live.ui.activity.InviteListActivity;
import com.tm.live.ui.activity.TaskActivity;
import com.tm.live.ui.activity.WelfareActivity;
import com.tm.live.ui.activity.WelfareDetailActivity;
import com.tm.live.service.HeartService;
import com.tm.live.ui.activity.BillActivity;
import com.tm.live.ui.activity.BindAliActivity;
import com.tm.live.utils.SharedPreferencesUtil;
import com.tm.live.ui.activity.ChargeActivity;
import com.tm.live.ui.activity.VIPActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Recharge, the limited-time offer, VIP, withdrawals, bills, tasks, the offer wall and invites, from the app's start. */
public class WalletJobsTest extends BackendTest {

    private String uid;

    /** The app started by a user who logged in before on this phone; keeps the user's uid. */
    @Override
    protected AppHost launch(String mobile) {
        AppHost host = super.launch(mobile);
        uid = SharedPreferencesUtil.getInstance().readUidAndToken()[0];
        return host;
    }

    /** From the main screen to a row of the 我的 tab's menu. */
    private static void mine(AppHost host, String row) {
        host.tapText("我的");
        host.settle();
        host.tapRow(row);
    }

    private static void toast(String text) {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static int count(Activity a, int list) {
        RecyclerView rv = a.findViewById(list);
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** The showing dialog (not a popup) that holds a view with this text, its view tapped. */
    private static Dialog tapInDialog(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            View v = d.isShowing() ? find(d.getWindow().getDecorView(), text) : null;
            if (v == null) continue;
            while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
            v.performClick();
            return d;
        }
        throw new AssertionError("no dialog shows " + text);
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A user of another phone, with coins from a paid order, sends the anchor a gift (Live.SendGift). */
    private void giftFrom(String mobile, String anchor, String giftId, int coins) {
        String fan = loggedInBefore(mobile);
        backend.credit(fan, coins);
        AppConfig.getInstance().setUid(fan);
        AppConfig.getInstance().setToken(SharedPreferencesUtil.getInstance().readUidAndToken()[1]);
        Answer sent = new Answer();
        HttpUtil.sendGift(3, anchor, giftId, "1", "", sent);
        assertEquals(0, sent.await().code);
    }

    /** The orders the backend holds for the user: {kind, changeid, money, pay, paid}. */
    private List<JSONObject> orders() {
        return JSON.parseArray(backend.orders(uid), JSONObject.class);
    }

    @Test
    public void anAlipayRechargeEndsUnpaidAndWechatPayAsksForWechat() {
        AppHost host = launch("13916000001");
        mine(host, "钻石充值");
        ChargeActivity charge = host.settleAt(ChargeActivity.class);
        idleUntil(() -> count(charge, R.id.rv_pay_content) == 4);
        host.settle();
        assertEquals("0", ((TextView) charge.findViewById(R.id.tv_pay_total_coin)).getText().toString());
        assertTrue(host.visibleTexts().containsAll(Arrays.asList("300钻石", "送30钻石", "￥30")));

        host.tapText("立即充值");
        toast("请选择充值金额");
        host.tapText("300钻石");
        host.tapText("支付宝支付");
        host.tapText("立即充值");
        // The Alipay SDK finds no Alipay here and answers unpaid; the order stays unpaid.
        toast("支付失败");
        assertEquals("0", backend.userField(uid, "coin"));
        assertEquals(1, orders().size());
        assertEquals(Arrays.asList("coin", "2", "30", "ali", false), Arrays.asList(orders().get(0).getString("kind"),
                orders().get(0).getString("changeid"), orders().get(0).getString("money"), orders().get(0).getString("pay"), orders().get(0).getBoolean("paid")));

        // WeChat Pay's SDK does not send the request with no WeChat on the phone.
        host.tapText("微信支付");
        host.tapText("立即充值");
        toast("充值失败");
        assertEquals("wx", orders().get(1).getString("pay"));
        assertEquals("0", backend.userField(uid, "coin"));
    }

    @Test
    public void theHeartbeatOpensTheLimitedTimeOfferOnHome() {
        AppHost host = launch("13916000002");
        // The phone runs the heartbeat service the main screen started.
        Intent heart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(HeartService.class.getName(), heart.getComponent().getClassName());
        Robolectric.buildService(HeartService.class, heart).create().startCommand(0, 1);
        View bar = host.top().findViewById(R.id.ll_main_time_root);
        idleUntil(bar::isShown);
        assertEquals("1", backend.userField(uid, "online"));
        String left = ((TextView) host.top().findViewById(R.id.tv_home_activate)).getText().toString();
        assertTrue(left, left.matches("(29|30):\\d\\d\\.\\d\\d"));

        bar.performClick();
        idleUntil(() -> host.visibleTexts().contains("200钻石"));
        assertTrue(host.visibleTexts().containsAll(Arrays.asList("首充特惠", "￥6", "800钻石")));
        host.tapText("200钻石");
        host.tapText("支付宝支付");
        host.tapText("立即激活");
        toast("支付失败");
        assertEquals("0", backend.userField(uid, "coin"));
        assertEquals(Arrays.asList("11", "6"), Arrays.asList(orders().get(0).getString("changeid"), orders().get(0).getString("money")));
    }

    @Test
    public void vipIsOnlyWhatThePaidOrderMakesIt() {
        AppHost host = launch("13916000003");
        mine(host, "VIP中心");
        VIPActivity vip = host.settleAt(VIPActivity.class);
        idleUntil(() -> count(vip, R.id.rv_vip_content) > 0 && host.visibleTexts().contains("1个月"));
        assertTrue(host.visibleTexts().containsAll(Arrays.asList("开通VIP，私信聊天不限条数", "3个月", "26元/月", "开通送100钻石", "立即开通")));

        host.tapText("立即开通");
        toast("购买会员失败");
        host.tapText("3个月");
        // The pay methods are under the tiers.
        RecyclerView tiers = vip.findViewById(R.id.rv_vip_content);
        tiers.scrollToPosition(tiers.getAdapter().getItemCount() - 1);
        host.settle();
        host.tapText("支付宝支付");
        host.tapText("立即开通");
        toast("购买失败");
        assertEquals("0", backend.userField(uid, "vip_state"));
        assertEquals(Arrays.asList("vip", "2", "78", "ali"), Arrays.asList(orders().get(1).getString("kind"),
                orders().get(1).getString("changeid"), orders().get(1).getString("money"), orders().get(1).getString("pay")));

        // What a paid order would do: the next visit shows the membership and offers to renew.
        backend.setUserField(uid, "vip_state", "1");
        backend.setUserField(uid, "vip_endtime", "2030-01-31");
        vip.onBackPressed();
        host.settle();
        host.tapRow("VIP中心");
        VIPActivity again = host.settleAt(VIPActivity.class);
        idleUntil(() -> host.visibleTexts().contains("到期时间：2030-01-31"));
        assertTrue(host.visibleTexts().contains("立即续费"));
    }

    @Test
    public void anAnchorBindsAlipayAndWithdrawsWhatAGiftEarnedHerOnceEvenWhenTappedTwice() {
        String anchor = loggedInBefore("13916000011");
        backend.approveAnchor(anchor);
        giftFrom("13916000012", anchor, "3", 1000);
        AppHost host = launch("13916000011");
        mine(host, "提现申请");
        HarvestActivity harvest = host.settleAt(HarvestActivity.class);
        assertEquals(Arrays.asList("1000", "1000"), Arrays.asList(text(harvest, R.id.tv_harvest_total), text(harvest, R.id.tv_harvest_enable)));

        host.tapText("提现");
        tapInDialog("去绑定");
        BindAliActivity bind = host.settleAt(BindAliActivity.class);
        ((EditText) bind.findViewById(R.id.et_bind_ali_account)).setText("13916000011");
        ((EditText) bind.findViewById(R.id.et_bind_ali_name)).setText("王小丫");
        host.tapText("绑定");
        assertTrue(host.settle() instanceof HarvestActivity);
        assertTrue(host.visibleTexts().containsAll(Arrays.asList("支付宝账号：13916000011", "真实姓名：王小丫")));

        host.tapText("提现");
        Dialog input = tapInDialog("提现金额");
        ((EditText) input.findViewById(R.id.et_harvest_input)).setText("600");
        assertEquals("￥60.00", ((TextView) input.findViewById(R.id.tv_harvest_show)).getText().toString());
        // Tapped twice before the answer: the second is above what is left, and the server says so.
        input.findViewById(R.id.tv_commit).performClick();
        input.findViewById(R.id.tv_commit).performClick();
        idleUntil(() -> ShadowToast.showedToast("提现600映票成功") && ShadowToast.showedToast("可提现映票不足，当前可提现400")
                && "400".equals(text(harvest, R.id.tv_harvest_enable)));
        assertEquals("400", backend.userField(anchor, "votes"));

        // The bill: what she earned, and the withdrawal in yuan.
        shadowOf(harvest).clickMenuItem(R.id.action_bill);
        host.settleAt(BillActivity.class);
        idleUntil(() -> host.visibleTexts().containsAll(Arrays.asList("收益明细", "礼物 跑车×1", "+1000映票")));
        host.tapText("提现记录");
        idleUntil(() -> host.visibleTexts().containsAll(Arrays.asList("提现到支付宝 13916000011", "60元")));
    }

    @Test
    public void aUsersBillShowsTheGiftSheSentAndHerRecharge() {
        String anchor = loggedInBefore("13916000021");
        backend.approveAnchor(anchor);
        giftFrom("13916000022", anchor, "2", 300);
        AppHost host = launch("13916000022");
        mine(host, "钻石充值");
        ChargeActivity charge = host.settleAt(ChargeActivity.class);
        idleUntil(() -> "250".equals(text(charge, R.id.tv_pay_total_coin)));
        shadowOf(charge).clickMenuItem(R.id.action_bill);
        host.settleAt(BillActivity.class);
        idleUntil(() -> host.visibleTexts().containsAll(Arrays.asList("消费记录", "礼物 棒棒糖×1", "50钻石")));
        // the chosen tab's title is black, the other grey
        assertEquals(Arrays.asList(0xff000000, 0xff999999), host.tabTitleColors(R.id.tl_look_title));
        host.tapText("充值记录");
        assertEquals(Arrays.asList(0xff999999, 0xff000000), host.tabTitleColors(R.id.tl_look_title));
        idleUntil(() -> host.visibleTexts().containsAll(Arrays.asList("充值300钻石", "300钻石")));
    }

    @Test
    public void aTaskRewardTappedTwiceIsCreditedOnce() {
        String mine = loggedInBefore("13916000031");
        backend.credit(mine, 60);
        AppHost host = launch("13916000031");
        mine(host, "每日任务");
        host.settleAt(TaskActivity.class);
        idleUntil(() -> host.visibleTexts().containsAll(Arrays.asList("首次充值", "+100钻石", "领取", "上传头像", "前往")));

        // 上传头像 (task 2, the first not done) leads to the profile editor.
        find(host.top().getWindow().getDecorView(), "前往").performClick();
        host.settleAt(EditProfileActivity.class).onBackPressed();
        host.settleAt(TaskActivity.class);
        idleUntil(() -> host.visibleTexts().contains("领取"));

        View claim = find(host.top().getWindow().getDecorView(), "领取");
        claim.performClick();
        claim.performClick();
        toast("奖励已领取");
        idleUntil(() -> host.visibleTexts().contains("+100"));
        assertEquals("160", backend.userField(mine, "coin"));
        host.top().findViewById(R.id.iv_award_get).performClick();
        idleUntil(() -> host.visibleTexts().contains("已完成"));
        assertEquals("160", backend.userField(mine, "coin"));
    }

    @Test
    public void anOfferWallAppInstalledIsClaimedAndPaidOnceReviewed() throws Exception {
        AppHost host = launch("13916000041");
        mine(host, "嗨币任务赚");
        host.settleAt(WelfareActivity.class);
        idleUntil(() -> host.visibleTexts().containsAll(Arrays.asList("开心消消乐", "+200钻石", "去下载")));
        host.tapRow("开心消消乐");
        WelfareDetailActivity detail = host.settleAt(WelfareDetailActivity.class);
        idleUntil(() -> host.visibleTexts().contains("下载开心消消乐"));
        host.tapText("下载开心消消乐");
        assertEquals("下载已开始", text(detail, R.id.tv_welfare_down));

        // The system's download manager fetches the backend's file.
        DownloadManager downloads = (DownloadManager) detail.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri file = shadowOf(shadowOf(downloads).getRequest(DownloadList.INSTANCE.getDownloadList().get("http://api.example/files/xiaoxiaole.apk"))).getUri();
        try (okhttp3.Response got = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(file.toString()).build()).execute()) {
            assertEquals(200, got.code());
        }
        // Installed, the system tells the receivers the manifest declares for it: the app claims the reward, which waits for review.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.xiaoxiaole";
        shadowOf(detail.getPackageManager()).installPackage(installed);
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.xiaoxiaole"));
        List<BroadcastReceiver> told = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(added);
        assertEquals(1, told.size());
        told.get(0).onReceive(RuntimeEnvironment.getApplication(), added);
        host.settle();
        detail.onBackPressed();
        host.settleAt(WelfareActivity.class);
        idleUntil(() -> host.visibleTexts().contains("待审核"));
        assertEquals("0", backend.userField(uid, "coin"));

        assertTrue(backend.approveReward(uid, "1"));
        assertEquals("200", backend.userField(uid, "coin"));
        shadowOf(host.top()).clickMenuItem(R.id.action_welfare_record);
        idleUntil(() -> host.visibleTexts().containsAll(Arrays.asList("收益记录", "开心消消乐", "200钻石")));
        assertEquals("200", text(host.top(), R.id.tv_welfare_total));
    }

    @Test
    public void anInviteeWhoRegistersWithTheCodeAndRechargesEarnsTheInviter() {
        String inviter = loggedInBefore("13916000051");
        Answer info = new Answer();
        new ShareServer(this).anchorGetInvitationInfo(inviter, SharedPreferencesUtil.getInstance().readUidAndToken()[1], info);
        String code = JSON.parseObject(info.await().info[0]).getString("invitationCode");
        // The invitee installs from the shared link: the install's attribution holds the code,
        // which the launcher keeps; the invitee then registers on the login screen.
        AppConfig.getInstance().setInvitationCode(code);
        AppHost phone = new AppHost();
        typeCodeAndLogin(toLogin(phone), "13916000052", null);
        phone.settle();
        String invitee = SharedPreferencesUtil.getInstance().readUidAndToken()[0];
        AppConfig.getInstance().setInvitationCode("");
        backend.credit(invitee, 300);
        AppConfig.getInstance().setUid(invitee);
        AppConfig.getInstance().setToken(SharedPreferencesUtil.getInstance().readUidAndToken()[1]);
        Answer again = new Answer();
        HttpUtil.submitInvitationCode(code, again);
        assertEquals("您已填写过邀请码", again.await().msg);

        AppHost host = launch("13916000051");
        mine(host, "邀请好友");
        InviteFriendsActivity invite = host.settleAt(InviteFriendsActivity.class);
        assertEquals(Arrays.asList("1", "130"), Arrays.asList(text(invite, R.id.tv_nums), text(invite, R.id.tv_income)));
        assertEquals("130", backend.userField(inviter, "coin"));
        host.tapText("立即邀请");
        tapInDialog("微信好友");
        assertTrue(host.settle() instanceof InviteFriendsActivity);

        shadowOf(invite).clickMenuItem(R.id.action_list);
        host.settleAt(InviteListActivity.class);
        idleUntil(() -> host.visibleTexts().containsAll(Arrays.asList("手机用户0052", "300", "130")));
    }
}
