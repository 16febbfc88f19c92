// Part of the backend stand-in (stubs/backend): User.* of the wallet (balance, VIP, votes and withdrawals, bills).
package com.tm.live.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * User.* of the wallet: the coin balance and tiers, the limited-time offer's tiers, VIP, the
 * withdrawable votes and their withdrawal to a bound Alipay account, and the bills.
 */
public class UserWalletApi {

    private final Store s;

    UserWalletApi(Store s) {
        this.s = s;
    }

    private static Reply signedOut() {
        return Reply.fail(Store.TOKEN_INVALID, "登录状态失效，请重新登录");
    }

    /** The coins, the recharge tiers and the WeChat app id for WeChat Pay. */
    public Reply getBalance(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return signedOut();
        JSONObject info = new JSONObject(true);
        info.put("coin", me.getString("coin"));
        info.put("rules", s.wallet.rules.getJSONArray("charge_rules"));
        info.put("wx_appid", s.wallet.rules.getString("wx_appid"));
        return Reply.ok("", info);
    }

    /** The limited-time offer's tiers, while the user's offer runs. */
    public Reply getActivityBalance(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return signedOut();
        if (s.wallet.offerSeconds(me.getString("id")) == 0) return Reply.fail(1001, "活动已结束");
        JSONObject info = new JSONObject(true);
        info.put("rules", s.wallet.rules.getJSONObject("activity").getJSONArray("rules"));
        info.put("wx_appid", s.wallet.rules.getString("wx_appid"));
        return Reply.ok("", info);
    }

    /**
     * The VIP centre: my membership (vip_state; vip_endtime is its last day, or "forever") and the
     * membership tiers.
     */
    public Reply vipMemberDetails(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return signedOut();
        boolean vip = "1".equals(me.getString("vip_state"));
        String end = me.getString("vip_endtime") == null ? "" : me.getString("vip_endtime");
        boolean forever = vip && "forever".equals(end);
        JSONObject info = new JSONObject(true);
        info.put("wx_appid", s.wallet.rules.getString("wx_appid"));
        info.put("aliapp_switch", 1);
        info.put("wx_switch", 1);
        info.put("avatar", me.getString("avatar"));
        info.put("user_nicename", me.getString("user_nicename"));
        info.put("vip_state", vip ? 1 : 0);
        info.put("vip_is_forever", forever ? 1 : 0);
        info.put("vip_time_desc", forever ? "永久会员" : vip ? "到期时间：" + end : "开通VIP，私信聊天不限条数");
        info.put("rules", s.wallet.rules.getJSONArray("vip_rules"));
        return Reply.ok("", info);
    }

    /** The withdrawable votes, all votes earned, the bound Alipay account and the rate. */
    public Reply getProfit(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return signedOut();
        JSONObject account = s.wallet.cashAccounts.get(me.getString("id"));
        JSONObject info = new JSONObject(true);
        info.put("votes", me.getString("votes"));
        info.put("total", me.getString("votestotal"));
        info.put("isset_ali", account == null ? 0 : 1);
        info.put("alipay", account == null ? "" : account.getString("alipay"));
        info.put("alipay_realname", account == null ? "" : account.getString("alipay_realname"));
        info.put("cash_percentage", s.wallet.rules.getDoubleValue("cash_percentage"));
        info.put("cash_percentage_str", s.wallet.rules.getString("cash_percentage_str"));
        return Reply.ok("", info);
    }

    /**
     * A withdrawal to the bound Alipay account: money votes (a multiple of 10, at most the
     * withdrawable votes), or with type the cash rule of that id (its cash_money in yuan; code
     * 10111 when no account is bound).
     */
    public Reply setCash(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return signedOut();
        String uid = me.getString("id");
        double rate = s.wallet.rules.getDoubleValue("cash_percentage");
        int votes;
        if (!r.get("type").isEmpty()) {
            JSONObject rule = Wallet.rule(s.wallet.rules.getJSONArray("cash_rules").toJavaList(JSONObject.class), r.get("type"));
            if (rule == null) return Reply.fail(1001, "请选择提现金额");
            if (!s.wallet.cashAccounts.containsKey(uid)) return Reply.fail(10111, "请先绑定支付宝账号");
            votes = new BigDecimal(rule.getString("cash_money")).divide(BigDecimal.valueOf(rate), 0, RoundingMode.UP).intValue();
        } else {
            if (!r.get("money").matches("[1-9][0-9]{0,8}")) return Reply.fail(1001, "请输入提现数量");
            votes = Integer.parseInt(r.get("money"));
            if (votes % 10 != 0) return Reply.fail(1001, "提现数量需为10的整数倍");
            if (!s.wallet.cashAccounts.containsKey(uid)) return Reply.fail(1002, "请先绑定支付宝账号");
        }
        int have = me.getIntValue("votes");
        if (votes > have) return Reply.fail(1003, "可提现" + s.config.getString("name_votes") + "不足，当前可提现" + have);
        me.put("votes", String.valueOf(have - votes));
        double money = BigDecimal.valueOf(votes).multiply(BigDecimal.valueOf(rate)).doubleValue();
        s.wallet.bill(uid, Wallet.CASH, "提现到支付宝 " + s.wallet.cashAccounts.get(uid).getString("alipay"), votes, money);
        return Reply.ok("提现申请已提交", new JSONObject(true).fluentPut("votes", me.getString("votes")).fluentPut("money", money));
    }

    /** Binds the Alipay account withdrawals go to (the LIVE screens). */
    public Reply setUserCashInfo(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return signedOut();
        String account = r.get("alipay");
        String name = r.get("alipay_realname");
        if (!account.matches("1\\d{10}|[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}")) return Reply.fail(1001, "请输入正确的支付宝账号");
        if (name.isEmpty() || name.length() > 20) return Reply.fail(1002, "请输入真实姓名");
        JSONObject info = new JSONObject(true).fluentPut("alipay", account).fluentPut("alipay_realname", name);
        s.wallet.cashAccounts.put(me.getString("id"), info);
        return Reply.ok("绑定成功", info);
    }

    /** The same for the short-video wallet. */
    public Reply setCashInfo(Req r) {
        return setUserCashInfo(r);
    }

    /** The bound Alipay account; 1002 when none is. */
    public Reply getUserCashInfo(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return signedOut();
        JSONObject account = s.wallet.cashAccounts.get(me.getString("id"));
        return account == null ? Reply.fail(1002, "您还没有绑定支付宝账号") : Reply.ok("", account);
    }

    /** The short-video wallet's withdrawal: the withdrawable yuan and the cash rules. */
    public Reply getCashData(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return signedOut();
        JSONObject info = new JSONObject(true);
        info.put("money", yuan(me.getIntValue("votes")));
        info.put("ruleLists", s.wallet.rules.getJSONArray("cash_rules"));
        return Reply.ok("", info);
    }

    private String yuan(double votes) {
        return BigDecimal.valueOf(votes).multiply(BigDecimal.valueOf(s.wallet.rules.getDoubleValue("cash_percentage"))).stripTrailingZeros().toPlainString();
    }

    /** The coin bill: type 1 what I spent, 2 what I recharged; latest first, 20 a page. */
    public Reply getTaCoinrecord(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return signedOut();
        String kind = "2".equals(r.get("type")) ? Wallet.CHARGE : Wallet.SPEND;
        return Reply.ok("", lines(Wallet.page(s.wallet.bills(me.getString("id"), kind), r.get("page")), r.get("type"), "id", "type", "title", "date", "coin"));
    }

    /** The votes bill: type 1 what I earned, 2 what I withdrew (money in yuan). */
    public Reply getTpiaorecord(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return signedOut();
        String kind = "2".equals(r.get("type")) ? Wallet.CASH : Wallet.INCOME;
        return Reply.ok("", lines(Wallet.page(s.wallet.bills(me.getString("id"), kind), r.get("page")), r.get("type"), "id", "type", "title", "date", "coin", "money"));
    }

    /** The short-video wallet's coin stream: recharges (type 1, income) and spending (type 2). */
    public Reply getCoinrecord(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return signedOut();
        List<JSONObject> stream = new ArrayList<>();
        for (JSONObject line : Wallet.page(s.wallet.bills(me.getString("id"), Wallet.CHARGE, Wallet.SPEND), r.get("page"))) {
            stream.add(new JSONObject(true).fluentPut("title", line.getString("title")).fluentPut("coin", line.getString("coin"))
                    .fluentPut("type", Wallet.CHARGE.equals(line.getString("kind")) ? "1" : "2").fluentPut("date", line.getString("date")));
        }
        return Reply.ok("", new JSONObject(true).fluentPut("peanutCoin", me.getString("coin")).fluentPut("streamDetails", stream));
    }

    /** The short-video wallet's money stream: earnings (type 1) and withdrawals (type 2), in yuan. */
    public Reply getMoneyrecord(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return signedOut();
        List<JSONObject> stream = new ArrayList<>();
        for (JSONObject line : Wallet.page(s.wallet.bills(me.getString("id"), Wallet.INCOME, Wallet.CASH), r.get("page"))) {
            boolean income = Wallet.INCOME.equals(line.getString("kind"));
            stream.add(new JSONObject(true).fluentPut("title", line.getString("title"))
                    .fluentPut("money", income ? yuan(line.getDoubleValue("coin")) : line.getString("money"))
                    .fluentPut("type", income ? "1" : "2").fluentPut("date", line.getString("date")));
        }
        return Reply.ok("", new JSONObject(true).fluentPut("peanutMoney", yuan(me.getIntValue("votes"))).fluentPut("streamDetails", stream));
    }

    /** Bill lines with these keys, as one array (the screens read info[0] as the list). */
    private static JSONArray lines(List<JSONObject> bill, String type, String... keys) {
        JSONArray list = new JSONArray();
        for (JSONObject line : bill) {
            JSONObject item = new JSONObject(true);
            for (String key : keys) item.put(key, key.equals("type") ? type : line.get(key));
            list.add(item);
        }
        return list;
    }
}
