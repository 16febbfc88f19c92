// Part of the backend stand-in (stubs/backend): the wallet's state (bills, orders, Alipay accounts, invitations,
// tasks claimed, offers).
package com.tm.live.backend;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The wallet's state (Store.wallet; callers hold the Store's lock): the bills, the orders, the
 * Alipay accounts withdrawals go to, invitations, the tasks claimed and the limited-time offer.
 * The tiers and rules come from seed.json's "wallet".
 */
public class Wallet {

    /** Bill kinds: coins spent (gifts, paid chat, calls), coins recharged, votes earned, votes withdrawn. */
    static final String SPEND = "spend", CHARGE = "charge", INCOME = "income", CASH = "cash";

    private final Store s;
    /** The seed's tiers and rules: charge_rules, activity, vip_rules, cash_*, invite, tasks. */
    final JSONObject rules;
    /** uid -> their bill lines, oldest first: {id, kind, title, date, coin, money}. */
    private final Map<String, List<JSONObject>> bills = new HashMap<>();
    private int nextBill = 1;
    /**
     * Order number -> the order: {uid, kind (coin, vip), changeid, money, coin, pay (ali, wx), paid}.
     * An order is paid only when the payment service says so, and none reaches this machine.
     */
    final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private int nextOrder = 1;
    /** uid -> the Alipay account their withdrawals go to: {alipay, alipay_realname}. */
    final Map<String, JSONObject> cashAccounts = new HashMap<>();
    /** invitee uid -> inviter uid. */
    final Map<String, String> inviters = new HashMap<>();
    /** inviter uid -> (invitee uid -> coins the inviter earned through them), in the order they came. */
    final Map<String, Map<String, Integer>> inviteIncome = new HashMap<>();
    private final Map<String, String> inviteCodes = new HashMap<>();
    /** uid -> the tasks whose reward they took (task id, or "id@date" for a daily task). */
    final Map<String, Set<String>> tasksClaimed = new HashMap<>();
    /** uid -> when their limited-time offer ends (ms); it starts the first time they come online. */
    final Map<String, Long> offerEnds = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    Wallet(Store s, JSONObject rules) {
        this.s = s;
        this.rules = rules;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** Writes a line in uid's bill. */
    void bill(String uid, String kind, String title, double coin, double money) {
        JSONObject line = new JSONObject(true);
        line.put("id", String.valueOf(nextBill++));
        line.put("kind", kind);
        line.put("title", title);
        line.put("date", now());
        line.put("coin", coin);
        line.put("money", money);
        bills.computeIfAbsent(uid, k -> new ArrayList<>()).add(line);
    }

    /** uid's bill lines of these kinds, latest first. */
    List<JSONObject> bills(String uid, String... kinds) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject line : bills.getOrDefault(uid, Collections.emptyList())) {
            for (String kind : kinds) {
                if (kind.equals(line.getString("kind"))) list.add(line);
            }
        }
        Collections.reverse(list);
        return list;
    }

    /** The page (from 1, 20 lines) of a list. */
    static <T> List<T> page(List<T> list, String p) {
        int page = p.matches("[1-9][0-9]{0,5}") ? Integer.parseInt(p) : 1;
        return new ArrayList<>(list.subList(Math.min(list.size(), (page - 1) * 20), Math.min(list.size(), page * 20)));
    }

    /** What a paid recharge order does: the coins, the bill line, and the inviter's share. */
    void recharged(String uid, int coins) {
        JSONObject user = s.users.get(uid);
        user.put("coin", String.valueOf(user.getIntValue("coin") + coins));
        bill(uid, CHARGE, "充值" + coins + s.config.getString("name_coin"), coins, 0);
        String inviter = inviters.get(uid);
        int share = coins * rules.getJSONObject("invite").getIntValue("percent") / 100;
        if (inviter != null && share > 0) earnFromInvitee(inviter, uid, share);
    }

    private void earnFromInvitee(String inviter, String invitee, int coins) {
        JSONObject user = s.users.get(inviter);
        user.put("coin", String.valueOf(user.getIntValue("coin") + coins));
        inviteIncome.computeIfAbsent(inviter, k -> new LinkedHashMap<>()).merge(invitee, coins, Integer::sum);
    }

    /** uid's invitation code (made on first use). */
    String inviteCode(String uid) {
        for (Map.Entry<String, String> e : inviteCodes.entrySet()) {
            if (e.getValue().equals(uid)) return e.getKey();
        }
        String code;
        do {
            code = String.format("%06d", random.nextInt(1000000));
        } while (inviteCodes.containsKey(code));
        inviteCodes.put(code, uid);
        return code;
    }

    /**
     * Binds invitee to the owner of the code, who is credited the invitation reward: null when it
     * is done, else why not.
     */
    String bindInviter(String invitee, String code) {
        String inviter = inviteCodes.get(code);
        if (inviter == null) return "邀请码不存在";
        if (inviter.equals(invitee)) return "不能填写自己的邀请码";
        if (inviters.containsKey(invitee)) return "您已填写过邀请码";
        inviters.put(invitee, inviter);
        earnFromInvitee(inviter, invitee, rules.getJSONObject("invite").getIntValue("reward"));
        return null;
    }

    /** The invitees of uid, those who earned them the most first. */
    List<String> invitees(String uid) {
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, String> e : inviters.entrySet()) {
            if (e.getValue().equals(uid)) list.add(e.getKey());
        }
        Map<String, Integer> income = inviteIncome.getOrDefault(uid, Collections.emptyMap());
        list.sort((a, b) -> income.getOrDefault(b, 0) - income.getOrDefault(a, 0));
        return list;
    }

    /** Seconds left of uid's limited-time offer (0 when it is over, not started, or they have recharged). */
    int offerSeconds(String uid) {
        Long end = offerEnds.get(uid);
        if (end == null || !bills(uid, CHARGE).isEmpty()) return 0;
        return (int) Math.max(0, (end - System.currentTimeMillis()) / 1000);
    }

    /** Makes an order and returns its number. */
    String order(String uid, String kind, JSONObject rule, String pay) {
        String no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", nextOrder++);
        JSONObject order = new JSONObject(true);
        order.put("uid", uid);
        order.put("kind", kind);
        order.put("changeid", rule.getString("id"));
        order.put("money", rule.getString("money"));
        order.put("coin", rule.getString("coin"));
        order.put("pay", pay);
        order.put("paid", false);
        orders.put(no, order);
        return no;
    }

    /** The rule with this id in a list of the seed's rules, or null. */
    static JSONObject rule(List<JSONObject> list, String id) {
        for (JSONObject rule : list) {
            if (rule.getString("id").equals(id)) return rule;
        }
        return null;
    }

    /** Whether the task's condition holds for the user now. */
    boolean taskDone(JSONObject user, JSONObject task) {
        String uid = user.getString("id");
        switch (task.getString("rule")) {
            case "avatar":
                return !user.getString("avatar").isEmpty();
            case "charge":
                return !bills(uid, CHARGE).isEmpty();
            case "invite":
                return inviters.containsValue(uid);
            case "gift":
                for (JSONObject line : bills(uid, SPEND)) {
                    if (line.getString("title").startsWith("礼物") && line.getString("date").startsWith(today())) return true;
                }
                return false;
            default:
                return false;
        }
    }

    /** The key a claimed task is kept under: its id, with the date for a daily task. */
    static String taskKey(JSONObject task) {
        return task.getString("id") + (task.getBooleanValue("daily") ? "@" + today() : "");
    }

    Set<String> claimed(String uid) {
        return tasksClaimed.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }
}
