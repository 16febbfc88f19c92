package com.tm.live.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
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
import com.tm.live.ui.activity.ChatRoomActivity;
import com.tm.live.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.jpush.im.android.api.JMessageClient;

/** The 消息 tab and private chat, with a second party driven through the backend's IM relay. */
public class ChatJobsTest extends BackendTest {

    @After
    public void logoutIm() {
        JMessageClient.unRegisterEventReceiver(JIMUtil.getInstance());
        JIMUtil.getInstance().logoutEMClient();
        AppContext.IS_DEBUG = false;
    }

    /** A user who logged in before through the login screen, which also stored the app's config. */
    private String loggedIn(String mobile) {
        String uid = loggedInBefore(mobile);
        HttpUtil.getConfig(null);
        idleUntil(() -> SharedPreferencesUtil.getInstance().readConfig() != null);
        return uid;
    }

    /** Another user, whose phone is driven through the relay as their client would. */
    private String otherUser(String mobile, String nicename) {
        String uid = loggedInBefore(mobile);
        backend.setUserField(uid, "user_nicename", nicename);
        backend.locked(() -> {
            backend.im.ensureAccount("user_" + uid, uid + "PUSH");
            return null;
        });
        return uid;
    }

    /** A text the other user's client sends: the payload User.Checkim hands out. */
    private void says(String from, String to, String content) {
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
        for (String t : backend.locked(() -> backend.im.textsFrom("user_" + from, "user_" + to))) out.add(JSON.parseObject(t).getString("content"));
        return out;
    }

    /** Types a text in the room and taps 发送 (the room lets one text through each 1.5 s). */
    private static void send(AppHost host, ChatRoomActivity room, String text) {
        ((EditText) room.findViewById(R.id.et_chat_msg)).setText(text);
        room.findViewById(R.id.tv_chat_send).performClick();
        host.settle();
    }

    /** The texts of the list row that shows this text (its unread badge first, when shown). */
    private static List<String> row(AppHost host, String text) {
        List<View> rows = new ArrayList<>();
        rows(host.top().getWindow().getDecorView(), rows);
        for (View r : rows) {
            List<String> texts = new ArrayList<>();
            texts(r, texts);
            if (texts.contains(text)) return texts;
        }
        return Collections.emptyList();
    }

    private static void rows(View v, List<View> out) {
        if (!v.isShown()) return;
        if (v instanceof RecyclerView) {
            for (int i = 0; i < ((RecyclerView) v).getChildCount(); i++) out.add(((RecyclerView) v).getChildAt(i));
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) rows(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static void texts(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static String tabBadge(AppHost host) {
        TextView badge = host.top().findViewById(R.id.tv_main_unread);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    @Test
    public void aTextReachesTheOtherUserAndTheirReplyShowsInTheRoomAndTheList() {
        String other = otherUser("13912000001", "小明");
        String me = loggedIn("13912000002");
        backend.setUserField(me, "coin", "15");
        says(other, me, "在吗");

        AppHost host = new AppHost();
        host.launch(LauncherActivity.class).settle();
        assertEquals("1", tabBadge(host));
        host.tapText("消息");
        assertEquals("1", row(host, "小明").get(0));
        assertTrue(row(host, "小明").contains("在吗"));
        host.tapRow("小明");
        ChatRoomActivity room = host.settleAt(ChatRoomActivity.class);
        assertTrue(host.visibleTexts().contains("在吗"));

        send(host, room, "你好呀");
        assertEquals(Collections.singletonList("你好呀"), sent(me, other));
        assertEquals("", ((EditText) room.findViewById(R.id.et_chat_msg)).getText().toString());
        // 10 coins a text go to the receiver; what is left pays for no further text, so the room warns.
        assertEquals("5", backend.userField(me, "coin"));
        assertEquals("10", backend.userField(other, "votes"));
        assertTrue(host.visibleTexts().contains("余额不足，下条消息将无法发送，请充值或开通VIP"));

        says(other, me, "我在");
        host.settle();
        assertTrue(host.visibleTexts().contains("我在"));

        room.onBackPressed();
        host.settle();
        assertEquals("", tabBadge(host));
        says(other, me, "人呢");
        host.settle();
        assertTrue(row(host, "人呢").contains("小明"));
        assertEquals("1", row(host, "人呢").get(0));
        assertEquals("1", tabBadge(host));
    }
}
