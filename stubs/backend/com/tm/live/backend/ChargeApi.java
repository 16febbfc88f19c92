// Part of the backend stand-in (stubs/backend): Charge.* (the orders of a coin recharge and of VIP, for Alipay and
// WeChat Pay).
package com.tm.live.backend;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Charge.*: the orders of a coin recharge (activityState 1, or 2 for the limited-time offer's
 * tiers) and of a VIP membership, signed for the Alipay and WeChat Pay SDKs. An order stays
 * unpaid: only the payment service's notice would pay it, and none reaches this machine.
 */
public class ChargeApi {

    private final Store s;
    /** The merchant's keys: RSA for Alipay orders, a secret for WeChat Pay's MD5 signature. */
    private final KeyPair aliKey;
    private final String wxKey;

    /**
     * The merchant keys are made fresh on each construction, an RSA pair for Alipay and a random
     * 16-byte hex secret for WeChat Pay. Alipay and WeChat Pay check signatures against the public
     * key or API key the merchant has registered with them, so orders signed here would not pass
     * their checks.
     */
    ChargeApi(Store s) {
        this.s = s;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            aliKey = generator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        byte[] secret = new byte[16];
        new SecureRandom().nextBytes(secret);
        StringBuilder hex = new StringBuilder();
        for (byte b : secret) hex.append(String.format("%02x", b));
        wxKey = hex.toString();
    }

    public Reply getAliOrder(Req r) {
        JSONObject rule = coinRule(r);
        if (rule == null) return Reply.fail(1002, "充值信息错误，请重新选择");
        String no = s.wallet.order(r.get("uid"), "coin", rule, "ali");
        return Reply.ok("", aliOrder(no, rule.getString("money"), "充值" + rule.getString("coin") + s.config.getString("name_coin")));
    }

    public Reply getWxOrder(Req r) {
        JSONObject rule = coinRule(r);
        if (rule == null) return Reply.fail(1002, "充值信息错误，请重新选择");
        return Reply.ok("", wxOrder(s.wallet.order(r.get("uid"), "coin", rule, "wx")));
    }

    public Reply getMemberAliOrder(Req r) {
        JSONObject rule = vipRule(r);
        if (rule == null) return Reply.fail(1002, "会员信息错误，请重新选择");
        String no = s.wallet.order(r.get("uid"), "vip", rule, "ali");
        return Reply.ok("", aliOrder(no, rule.getString("money"), "开通" + rule.getString("name") + "VIP会员"));
    }

    public Reply getMemberWxOrder(Req r) {
        JSONObject rule = vipRule(r);
        if (rule == null) return Reply.fail(1002, "会员信息错误，请重新选择");
        return Reply.ok("", wxOrder(s.wallet.order(r.get("uid"), "vip", rule, "wx")));
    }

    /**
     * The tier the order is for, when the user exists and the money and coins are the tier's; the
     * offer's tiers (activityState 2) only while the user's offer runs.
     */
    private JSONObject coinRule(Req r) {
        if (!s.users.containsKey(r.get("uid"))) return null;
        boolean offer = "2".equals(r.get("activityState"));
        if (offer && s.wallet.offerSeconds(r.get("uid")) == 0) return null;
        List<JSONObject> tiers = (offer ? s.wallet.rules.getJSONObject("activity").getJSONArray("rules")
                : s.wallet.rules.getJSONArray("charge_rules")).toJavaList(JSONObject.class);
        JSONObject rule = Wallet.rule(tiers, r.get("changeid"));
        if (rule == null || !sameAmount(rule.getString("money"), r.get("money")) || !sameAmount(rule.getString("coin"), r.get("coin"))) return null;
        return rule;
    }

    private JSONObject vipRule(Req r) {
        if (!s.users.containsKey(r.get("uid"))) return null;
        JSONObject rule = Wallet.rule(s.wallet.rules.getJSONArray("vip_rules").toJavaList(JSONObject.class), r.get("changeid"));
        return rule == null || !sameAmount(rule.getString("money"), r.get("money")) ? null : rule;
    }

    private static boolean sameAmount(String a, String b) {
        try {
            return new BigDecimal(a).compareTo(new BigDecimal(b)) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** {startAlistring}: the order string of Alipay's app payment, signed SHA256withRSA. */
    private JSONObject aliOrder(String no, String money, String subject) {
        JSONObject biz = new JSONObject(true);
        biz.put("out_trade_no", no);
        biz.put("total_amount", new BigDecimal(money).setScale(2).toPlainString());
        biz.put("subject", subject);
        biz.put("product_code", "QUICK_MSECURITY_PAY");
        Map<String, String> params = new TreeMap<>();
        params.put("app_id", s.wallet.rules.getString("alipay_appid"));
        params.put("biz_content", biz.toJSONString());
        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        params.put("notify_url", "http://api.example/appapi/pay/notify_ali");
        params.put("sign_type", "RSA2");
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        params.put("version", "1.0");
        StringBuilder signed = new StringBuilder();
        StringBuilder encoded = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            signed.append(signed.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            encoded.append(encoded.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(encode(e.getValue()));
        }
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(aliKey.getPrivate());
            signature.update(signed.toString().getBytes(StandardCharsets.UTF_8));
            encoded.append("&sign=").append(encode(Base64.getEncoder().encodeToString(signature.sign())));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        return new JSONObject(true).fluentPut("orderid", no).fluentPut("startAlistring", encoded.toString());
    }

    /** The fields of WeChat Pay's PayReq for the prepay order, signed MD5 with the merchant's secret. */
    private JSONObject wxOrder(String no) {
        Map<String, String> req = new TreeMap<>();
        req.put("appid", s.wallet.rules.getString("wx_appid"));
        req.put("partnerid", s.wallet.rules.getString("wx_mchid"));
        // The prepay id is built from the local order number. WeChat Pay issues a real prepay id
        // only from its own unified order request, which this class never makes.
        req.put("prepayid", "wx" + no);
        req.put("noncestr", Long.toHexString(new SecureRandom().nextLong()));
        req.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        req.put("package", "Sign=WXPay");
        StringBuilder plain = new StringBuilder();
        for (Map.Entry<String, String> e : req.entrySet()) plain.append(e.getKey()).append('=').append(e.getValue()).append('&');
        plain.append("key=").append(wxKey);
        try {
            StringBuilder sign = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(plain.toString().getBytes(StandardCharsets.UTF_8))) sign.append(String.format("%02X", b));
            JSONObject order = new JSONObject(true);
            order.putAll(req);
            order.put("sign", sign.toString());
            order.put("orderid", no);
            return order;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
