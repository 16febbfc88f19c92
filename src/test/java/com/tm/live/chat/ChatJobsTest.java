/*
 * Drives the 消息 tab and the private chat screen end to end under Robolectric, while the second
 * user is played directly through the backend's IM relay. Helpers log users in, inject texts the
 * way the other user's client would and read back what the app user sent. Each test starts the app
 * through AppHost, taps through to a ChatRoomActivity, acts on it, and then checks two things: the
 * screen, by walking the visible views for texts and badges, and the backend's user fields such as
 * coin and votes. Each test uses its own mobile numbers, so one test's conversations, coins and
 * follows do not show up in another's.
 */
package com.tm.live.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tm.live.AppContext;
import com.tm.live.AppHost;
import com.tm.live.BackendTest;
import com.tm.live.R;
import com.tm.live.activity.LauncherActivity;
import com.tm.live.activity.ReportActivity;
import com.tm.live.http.HttpUtil;
import com.tm.live.im.JIMUtil;
import com.tm.live.ui.activity.ChargeActivity;
import com.tm.live.ui.activity.ChatRoomActivity;
import com.tm.live.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import cn.jpush.im.android.api.JMessageClient;

/** The 消息 tab and private chat, with a second party driven through the backend's IM relay. */
public class ChatJobsTest extends BackendTest {

    @After
    public void logoutIm() {
        // Dropping the JIMUtil receiver and the IM login keeps one test's IM session from carrying
        // into the next. IS_DEBUG is reset because the follow-tab test turns it on to get
        // long-press deletion.
        JMessageClient.unRegisterEventReceiver(JIMUtil.getInstance());
        JIMUtil.getInstance().logoutEMClient();
        AppContext.IS_DEBUG = false;
    }

    /** A user who logged in before through the login screen, which also stored the app's config. */
    private String loggedIn(String mobile) {
        String uid = loggedInBefore(mobile);
        // getConfig with a null callback answers asynchronously, so the next line polls until the
        // config has been written to preferences.
        HttpUtil.getConfig(null);
        idleUntil(() -> SharedPreferencesUtil.getInstance().readConfig() != null);
        return uid;
    }

    /** Another user, whose phone is driven through the relay as their client would. */
    private String otherUser(String mobile, String nicename) {
        String uid = loggedInBefore(mobile);
        // The nicename is what rowView and tapRow later look for, so each test gives its other
        // user a distinct one.
        backend.setUserField(uid, "user_nicename", nicename);
        backend.locked(() -> {
            // Account name and password follow the same "user_" + uid and uid + "PUSH" pattern the
            // app's IM login uses, so the relay can carry texts from this account. backend.locked
            // runs the lambda and returns its value, null here.
            backend.im.ensureAccount("user_" + uid, uid + "PUSH");
            return null;
        });
        return uid;
    }

    /** A text the other user's client sends: the payload User.Checkim hands out. */
    private void says(String from, String to, String content) {
        // new JSONObject(true) keeps insertion order. The receiving app reads content for the text
        // and user_nicename for the sender.
        String json = new JSONObject(true).fluentPut("status", 0).fluentPut("content", content)
                .fluentPut("user_nicename", backend.userField(from, "user_nicename")).toJSONString();
        backend.locked(() -> {
            backend.im.sendText("user_" + from, "user_" + to, json);
            return null;
        });
    }

    /** The contents of the texts one user sent another through the relay. */
    private List<String> sent(String from, String to) {
        List<String> out = new ArrayList<>();
        // textsFrom gives the raw JSON payloads in order. Only content is kept, so tests compare
        // plain texts, and the list is empty when nothing was relayed.
        for (String t : backend.locked(() -> backend.im.textsFrom("user_" + from, "user_" + to))) out.add(JSON.parseObject(t).getString("content"));
        return out;
    }

    /** Types a text in the room and taps 发送 (the room lets one text through each 1.5 s). */
    private static void send(ChatRoomActivity room, String text) {
        ((EditText) room.findViewById(R.id.et_chat_msg)).setText(text);
        // Because of the room's gap between texts, tests that send twice in one room sleep 1600 ms
        // of real time between the two attempts.
        room.findViewById(R.id.tv_chat_send).performClick();
    }

    /** Lets time pass on the phone (answers arrive, the screen redraws) until the condition holds. */
    private static void waitFor(BooleanSupplier done) {
        // The 15 s limit is wall-clock time. Each turn advances the main looper by 50 ms of
        // virtual time and then sleeps 10 ms of real time, so background network threads can
        // deliver answers that the looper then processes. If the condition never holds, the
        // assertion fails the test.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of the list row that shows this text (its unread badge first, when shown). */
    private static List<String> row(AppHost host, String text) {
        // When no row matches, the result is an empty list, which lets tests assert that a deleted
        // or absent conversation is gone.
        View r = rowView(host, text);
        List<String> texts = new ArrayList<>();
        if (r != null) texts(r, texts);
        return texts;
    }

    /**
     * Matching uses List.contains, so a TextView's whole text must equal the argument. For
     * example, "小明" matches a name view reading exactly 小明, but not one reading 小明说. The first
     * visible row that matches wins.
     */
    private static View rowView(AppHost host, String text) {
        List<View> rows = new ArrayList<>();
        rows(host.top().getWindow().getDecorView(), rows);
        for (View r : rows) {
            List<String> texts = new ArrayList<>();
            texts(r, texts);
            if (texts.contains(text)) return r;
        }
        return null;
    }

    private static void rows(View v, List<View> out) {
        // Hidden subtrees are skipped entirely, so rows on inactive tabs or pages do not match.
        if (!v.isShown()) return;
        if (v instanceof RecyclerView) {
            // Each direct child of a visible RecyclerView counts as one row. The walk does not
            // look inside it for nested lists.
            for (int i = 0; i < ((RecyclerView) v).getChildCount(); i++) out.add(((RecyclerView) v).getChildAt(i));
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) rows(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static void texts(View v, List<String> out) {
        if (!v.isShown()) return;
        // Only non-empty texts are added, so a blank or hidden badge never takes index 0 in a row.
        // EditText is a TextView too and is collected when it has text.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static String tabBadge(AppHost host) {
        TextView badge = host.top().findViewById(R.id.tv_main_unread);
        // A badge that is not VISIBLE reads as "", which is what tests assert for no unread
        // messages. It requires the main screen to be the top activity.
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    @Test
    public void aTextReachesTheOtherUserAndTheirReplyShowsInTheRoomAndTheList() {
        String other = otherUser("13912000001", "小明");
        String me = loggedIn("13912000002");
        // With 15 coins, exactly one 10-coin text can be paid for.
        backend.setUserField(me, "coin", "15");
        says(other, me, "在吗");

        AppHost host = new AppHost();
        host.launch(LauncherActivity.class).settle();
        // The single unread text 在吗 shows on the tab badge before the tab is even opened.
        assertEquals("1", tabBadge(host));
        host.tapText("消息");
        host.settle();
        assertEquals("1", row(host, "小明").get(0));
        assertTrue(row(host, "小明").contains("在吗"));
        host.tapRow("小明");
        ChatRoomActivity room = host.settleAt(ChatRoomActivity.class);
        assertTrue(host.visibleTexts().contains("在吗"));

        send(room, "你好呀");
        // The room empties its input after a send, so an empty field means the send has finished.
        waitFor(() -> ((EditText) room.findViewById(R.id.et_chat_msg)).getText().length() == 0);
        assertEquals(Collections.singletonList("你好呀"), sent(me, other));
        // 10 coins a text go to the receiver; what is left pays for no further text, so the room warns.
        assertEquals("5", backend.userField(me, "coin"));
        assertEquals("10", backend.userField(other, "votes"));
        assertTrue(host.visibleTexts().contains("余额不足，下条消息将无法发送，请充值或开通VIP"));

        says(other, me, "我在");
        waitFor(() -> host.visibleTexts().contains("我在"));

        // Leaving the room marks the conversation read, so the tab badge is gone until the next
        // text arrives.
        room.onBackPressed();
        host.settle();
        assertEquals("", tabBadge(host));
        says(other, me, "人呢");
        // The list updates asynchronously, so the test waits until the row holding the new text
        // also shows the sender's name.
        waitFor(() -> row(host, "人呢").contains("小明"));
        assertEquals("1", row(host, "人呢").get(0));
        assertEquals("1", tabBadge(host));
    }

    /** Opens the chat with the other user from their conversation row, as a user does. */
    private ChatRoomActivity chatFromTheList(AppHost host, String nicename) {
        host.launch(LauncherActivity.class).settle();
        host.tapText("消息");
        host.settle();
        host.tapRow(nicename);
        return host.settleAt(ChatRoomActivity.class);
    }

    @Test
    public void tooFewCoinsGetTheRechargePromptAndNothingIsSentWhileAVipTextsFree() throws Exception {
        String other = otherUser("13912000003", "小红");
        String me = loggedIn("13912000004");
        says(other, me, "你好");
        AppHost host = new AppHost();
        ChatRoomActivity room = chatFromTheList(host, "小红");

        // This user's coin field is never set, and it is asserted as 0 at the end, so the first
        // send meets the low-balance prompt.
        send(room, "在的");
        waitFor(() -> host.visibleTexts().contains("您的余额不足，请充值或开通VIP后畅聊"));
        assertTrue(host.visibleTexts().containsAll(java.util.Arrays.asList("充值", "开通VIP")));
        host.tapText("充值");
        host.settleAt(ChargeActivity.class);
        // The refused text never reaches the relay and stays in the input, ready to be sent again.
        assertTrue(sent(me, other).isEmpty());
        assertEquals("在的", ((EditText) room.findViewById(R.id.et_chat_msg)).getText().toString());

        // Made VIP (as a paid order would), the same text goes through and costs nothing.
        backend.setUserField(me, "vip_state", "1");
        // Waits longer than the room's 1.5 s gap between texts, counted from the refused attempt.
        Thread.sleep(1600);
        send(room, "在的");
        waitFor(() -> !sent(me, other).isEmpty());
        assertEquals(Collections.singletonList("在的"), sent(me, other));
        assertEquals("0", backend.userField(me, "coin"));
        assertEquals("0", backend.userField(other, "votes"));
    }

    @Test
    public void aGiftSentInChatMovesCoinsFromTheSenderToTheReceiver() {
        String other = otherUser("13912000005", "小兰");
        String me = loggedIn("13912000006");
        backend.setUserField(me, "coin", "100");
        says(other, me, "送我个礼物吧");
        AppHost host = new AppHost();
        ChatRoomActivity room = chatFromTheList(host, "小兰");

        room.findViewById(R.id.iv_chat_send_gift).performClick();
        host.settle();
        // The gift panel is a DialogFragment tagged GiftFragment. Its views live in its dialog's
        // window, not in the room's.
        Dialog panel = ((DialogFragment) room.getSupportFragmentManager().findFragmentByTag("GiftFragment")).getDialog();
        RecyclerView gifts = panel.findViewById(R.id.rv_live_gift);
        // The gift list fills from the backend asynchronously, so clicking before it has children
        // would fail.
        idleUntil(() -> gifts.getChildCount() > 0);
        // The second gift is picked. The assertions below show it costs 50 of the sender's 100
        // coins and adds 50 votes to the receiver.
        gifts.getChildAt(1).performClick();
        panel.findViewById(R.id.tv_live_gift_send).performClick();
        // The room plays the gift: who sent what.
        waitFor(() -> host.visibleTexts().contains("送出了棒棒糖"));

        assertEquals("50", backend.userField(me, "coin"));
        assertEquals("50", backend.userField(other, "votes"));
    }

    @Test
    public void anAnchorChatsFreeWithAnOnlineUserFromTheOnlineTab() {
        String user = otherUser("13912000007", "小李");
        // online set to 1 is what places this user in the 在线用户 list.
        backend.setUserField(user, "online", "1");
        String anchor = loggedInBefore("13912000008");
        backend.setUserField(anchor, "isauth", "1");
        // Logging in again after isauth is set means the session the app starts with is taken
        // after the account became an anchor.
        loggedIn("13912000008");

        AppHost host = new AppHost();
        host.launch(LauncherActivity.class).settle();
        host.tapText("消息");
        host.tapText("在线用户");
        host.settle();
        // Other tests' users may be online too: the row is scrolled to.
        host.tapRow("小李");
        host.settle();
        // Tapping the online user opens a profile card as a dialog, and the latest dialog is that
        // card.
        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals("小李", ((TextView) card.findViewById(R.id.tv_info_name)).getText().toString());
        card.findViewById(R.id.ll_info_msg).performClick();
        ChatRoomActivity room = host.settleAt(ChatRoomActivity.class);

        send(room, "你好，在忙吗");
        waitFor(() -> !sent(anchor, user).isEmpty());
        assertEquals(Collections.singletonList("你好，在忙吗"), sent(anchor, user));
        assertEquals("0", backend.userField(anchor, "coin"));
        // Texting is free for the anchor (coin stays 0), and the chat offers no gift button.
        assertEquals(View.GONE, room.findViewById(R.id.iv_chat_send_gift).getVisibility());
    }

    @Test
    public void blockingFromTheChatMenuStopsTextsUntilUnblockedAndReportOpens() throws Exception {
        String other = otherUser("13912000009", "小周");
        String me = loggedIn("13912000010");
        backend.setUserField(me, "coin", "100");
        says(other, me, "hi");
        AppHost host = new AppHost();
        ChatRoomActivity room = chatFromTheList(host, "小周");

        host.tapText("更多");
        host.tapText("拉黑");
        // Block and unblock answer asynchronously, so each step waits for its confirming toast
        // before the next tap.
        idleUntil(() -> "拉黑成功".equals(ShadowToast.getTextOfLatestToast()));
        send(room, "还在吗");
        // The blocked send is refused locally with a toast, and nothing reaches the relay.
        idleUntil(() -> "你已将对方拉黑，请先取消拉黑".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(sent(me, other).isEmpty());

        host.tapText("更多");
        host.tapText("取消拉黑");
        idleUntil(() -> "已取消拉黑".equals(ShadowToast.getTextOfLatestToast()));
        // Waits past the room's 1.5 s gap that began with the refused send.
        Thread.sleep(1600);
        send(room, "还在吗");
        waitFor(() -> !sent(me, other).isEmpty());
        assertEquals(Collections.singletonList("还在吗"), sent(me, other));

        host.tapText("更多");
        host.tapText("举报");
        ReportActivity report = host.settleAt(ReportActivity.class);
        // The report screen gets the other user's uid through the touid extra.
        assertEquals(other, report.getIntent().getStringExtra("touid"));
    }

    @Test
    public void theFollowTabListsFollowedChatsAndALongPressDeletesAConversation() {
        String followed = otherUser("13912000011", "小吴");
        String stranger = otherUser("13912000012", "小郑");
        String me = loggedIn("13912000013");
        says(followed, me, "关注我了吗");
        says(stranger, me, "你好啊");
        // Customer service (config.customer 10000) writes too: its unread count shows in the header, not as a row.
        backend.locked(() -> {
            backend.im.ensureAccount("user_10000", "10000PUSH");
            return null;
        });
        // Three unread texts now wait for this user: one from the followed user, one from the
        // stranger and one from customer service.
        says("10000", me, "欢迎使用");
        // A debug build offers deleting a conversation by long press.
        AppContext.IS_DEBUG = true;
        AppHost host = new AppHost();
        host.launch(LauncherActivity.class).settle();
        // Followed from the profile (User.SetAttent).
        HttpUtil.setAttention(followed, null);
        // setAttention with a null callback answers asynchronously, so the test waits until the
        // backend counts the follow.
        idleUntil(() -> backend.userField(me, "follows").equals("1"));
        // The 我的 tab has fetched the customer-service id (User.GetBaseInfo).
        host.tapText("我的");
        host.settle();
        host.tapText("消息");
        host.settle();
        // The badge counts all three unread texts, including customer service's, even though only
        // two of them appear as rows.
        assertEquals("3", tabBadge(host));
        assertTrue(row(host, "小郑").contains("你好啊"));
        assertTrue(row(host, "欢迎使用").isEmpty());
        TextView customerUnread = host.top().findViewById(R.id.tv_chat_header_customer_unread);
        assertEquals(View.VISIBLE, customerUnread.getVisibility());
        assertEquals("1", customerUnread.getText().toString());
        host.tapText("关注");
        host.settle();
        List<String> following = new ArrayList<>();
        // The 消息 tab is the fragment tagged main_tab_2. Its child page whose KEY_TYPE argument is
        // 1 is the one listing followed users, as the assertions below show.
        for (android.support.v4.app.Fragment page : ((android.support.v4.app.FragmentActivity) host.top()).getSupportFragmentManager()
                .findFragmentByTag("main_tab_2").getChildFragmentManager().getFragments()) {
            if (page.getArguments().getInt("KEY_TYPE") == 1) texts(page.getView(), following);
        }
        assertTrue(following.contains("小吴"));
        assertFalse(following.contains("小郑"));

        host.tapText("消息");
        host.settle();
        // A long press on the stranger's row, then 确定, deletes that conversation. This works only
        // because IS_DEBUG was set above.
        rowView(host, "小郑").performLongClick();
        host.settle();
        host.tapText("确定");
        host.settle();
        assertTrue(row(host, "小郑").isEmpty());
        assertTrue(row(host, "小吴").contains("关注我了吗"));
        // The conversation is removed from JMessageClient's store as well, not just from the list.
        assertEquals(null, JMessageClient.getSingleConversation("user_" + stranger));
        // The deleted conversation's unread text no longer counts, so the badge drops from 3 to 2.
        assertEquals("2", tabBadge(host));
    }
}
