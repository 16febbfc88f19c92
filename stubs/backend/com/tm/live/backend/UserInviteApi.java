// Part of the backend stand-in (stubs/backend): User.* of invitations and the online heartbeat (User.online).
package com.tm.live.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.Map;

/**
 * User.* of invitations: my invitation code and what it earned, my invitees, entering an
 * inviter's code; and the online heartbeat.
 */
public class UserInviteApi {

    private final Store s;

    UserInviteApi(Store s) {
        this.s = s;
    }

    private static Reply signedOut() {
        return Reply.fail(Store.TOKEN_INVALID, "登录状态失效，请重新登录");
    }

    /** What an invitation shares (title, text, link with my code), my code, how many I invited and what they earned me. */
    public Reply getInvitationInfo(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return signedOut();
        String uid = me.getString("id");
        JSONObject invite = s.wallet.rules.getJSONObject("invite");
        String code = s.wallet.inviteCode(uid);
        int income = 0;
        for (int coins : s.wallet.inviteIncome.getOrDefault(uid, Collections.emptyMap()).values()) income += coins;
        JSONObject info = new JSONObject(true);
        info.put("title", invite.getString("title"));
        info.put("msg", invite.getString("msg"));
        info.put("shareImg", invite.getString("shareImg"));
        info.put("invitationUrl", "http://api.example/index.php?g=portal&m=page&a=invite&code=" + code);
        info.put("invitationCode", code);
        info.put("invitationNums", String.valueOf(s.wallet.invitees(uid).size()));
        info.put("invitationIncome", String.valueOf(income));
        return Reply.ok("", info);
    }

    /** My invitees, those who earned me the most first: what they recharged and what they earned me. */
    public Reply getInvitationIncomeList(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return signedOut();
        Map<String, Integer> income = s.wallet.inviteIncome.getOrDefault(me.getString("id"), Collections.emptyMap());
        JSONArray list = new JSONArray();
        for (String id : s.wallet.invitees(me.getString("id"))) {
            double charged = 0;
            for (JSONObject line : s.wallet.bills(id, Wallet.CHARGE)) charged += line.getDoubleValue("coin");
            JSONObject item = new JSONObject(true);
            item.put("id", id);
            item.put("user_nicename", s.users.get(id).getString("user_nicename"));
            item.put("invition_total", String.valueOf(income.getOrDefault(id, 0)));
            item.put("user_totalchage_coin", String.valueOf((int) charged));
            list.add(item);
        }
        return Reply.ok("", list);
    }

    /** Enters the code of the user who invited me: they are credited the invitation reward. */
    public Reply submitInvitationCode(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return signedOut();
        if (r.get("invitationCode").isEmpty()) return Reply.fail(1001, "请输入邀请码");
        String refused = s.wallet.bindInviter(me.getString("id"), r.get("invitationCode"));
        return refused != null ? Reply.fail(1002, refused) : Reply.ok("提交成功", new JSONObject());
    }

    /**
     * The heartbeat of a signed-in app (every minute): the user shows online (unless busy in a
     * call), and their limited-time offer starts the first time, if they never recharged.
     */
    public Reply online(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return signedOut();
        if ("0".equals(me.getString("online"))) me.put("online", "1");
        String uid = me.getString("id");
        if (!s.wallet.offerEnds.containsKey(uid) && s.wallet.bills(uid, Wallet.CHARGE).isEmpty()) {
            s.wallet.offerEnds.put(uid, System.currentTimeMillis() + s.wallet.rules.getJSONObject("activity").getLongValue("seconds") * 1000);
        }
        return Reply.ok("", new JSONObject(true).fluentPut("online", me.getString("online")));
    }
}
