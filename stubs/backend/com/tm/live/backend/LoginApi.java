// Part of the backend stand-in (stubs/backend): Login.* (SMS codes, code and password logins, third-party sign-in,
// phone binding).
package com.tm.live.backend;

import com.alibaba.fastjson.JSONObject;

/** Login.*: SMS codes, code and password logins, third-party sign-in and phone binding. */
public class LoginApi {

    private final Store s;

    LoginApi(Store s) {
        this.s = s;
    }

    private static boolean isMobile(String mobile) {
        return mobile.matches("1\\d{10}");
    }

    public Reply getLoginCode(Req r) {
        String mobile = r.get("mobile");
        if (!isMobile(mobile)) return Reply.fail(1001, "请输入正确的手机号");
        s.sendCode(mobile);
        return Reply.ok("验证码已发送");
    }

    /** The code for binding a phone to a third-party account. */
    public Reply getCode(Req r) {
        String mobile = r.get("mobile");
        if (!isMobile(mobile)) return Reply.fail(1001, "请输入正确的手机号");
        if (s.userByMobile(mobile) != null) return Reply.fail(1002, "该手机号已被绑定");
        s.sendCode(mobile);
        return Reply.ok("验证码已发送");
    }

    public Reply getForgetCode(Req r) {
        String mobile = r.get("mobile");
        if (!isMobile(mobile)) return Reply.fail(1001, "请输入正确的手机号");
        if (s.userByMobile(mobile) == null) return Reply.fail(1002, "该手机号未注册");
        s.sendCode(mobile);
        return Reply.ok("验证码已发送");
    }

    /** Logs in with an SMS code; an unknown mobile is registered (isreg = 1). */
    public Reply userLoginBycode(Req r) {
        String mobile = r.get("user_login");
        if (!isMobile(mobile)) return Reply.fail(1001, "请输入正确的手机号");
        if (!s.takeCode(mobile, r.get("code"))) return Reply.fail(1002, "验证码错误");
        JSONObject user = s.userByMobile(mobile);
        boolean isreg = user == null;
        if (isreg) user = s.register(mobile, "手机用户" + mobile.substring(7));
        if (isreg && !r.get("invitationCode").isEmpty()) s.wallet.bindInviter(user.getString("id"), r.get("invitationCode"));
        return Reply.ok("登录成功", s.loginInfo(user, s.login(user), isreg));
    }

    public Reply userLogin(Req r) {
        JSONObject user = s.userByMobile(r.get("user_login"));
        if (user == null || !s.passwordMatches(user, r.get("user_pass"))) return Reply.fail(1001, "账号或密码错误");
        return Reply.ok("登录成功", s.loginInfo(user, s.login(user), false));
    }

    /** Signs in with a third-party openid; an account without phone must bind one (code 1013). */
    public Reply userLoginByThird(Req r) {
        String openid = r.get("openid");
        String type = r.get("type");
        if (openid.isEmpty() || type.isEmpty()) return Reply.fail(1001, "登录失败，请重试");
        String uid = s.thirdAccounts.get(type + ":" + openid);
        JSONObject user = uid == null ? null : s.users.get(uid);
        boolean isreg = user == null;
        if (isreg) {
            user = s.register("", r.get("nicename").isEmpty() ? type + "用户" : r.get("nicename"));
            user.put("sex", r.get("sex"));
            user.put("avatar", r.get("avatar"));
            user.put("avatar_thumb", r.get("avatar"));
            s.thirdAccounts.put(type + ":" + openid, user.getString("id"));
        }
        JSONObject info = s.loginInfo(user, s.login(user), isreg);
        if (user.getString("mobile").isEmpty()) return Reply.of(1013, "请绑定手机号", info);
        return Reply.ok("登录成功", info);
    }

    /** Binds a phone to the signed-in third-party account, which then counts as registered. */
    public Reply thirdBindingMobile(Req r) {
        JSONObject user = s.authed(r);
        if (user == null) return Reply.fail(Store.TOKEN_INVALID, "登录状态失效，请重新登录");
        String mobile = r.get("mobile");
        if (!isMobile(mobile)) return Reply.fail(1001, "请输入正确的手机号");
        JSONObject owner = s.userByMobile(mobile);
        if (owner != null && owner != user) return Reply.fail(1002, "该手机号已被绑定");
        if (!s.takeCode(mobile, r.get("code"))) return Reply.fail(1003, "验证码错误");
        boolean isreg = user.getString("mobile").isEmpty();
        user.put("mobile", mobile);
        JSONObject info = s.loginInfo(user, r.get("token"), isreg);
        JSONObject loginData = new JSONObject(true);
        for (String key : new String[]{"id", "token", "isreg", "user_nicename"}) loginData.put(key, info.get(key));
        info.put("login_data", loginData);
        return Reply.ok("绑定成功", info);
    }

    public Reply userFindPass(Req r) {
        JSONObject user = s.userByMobile(r.get("user_login"));
        if (user == null) return Reply.fail(1001, "该手机号未注册");
        if (r.get("user_pass").isEmpty()) return Reply.fail(1002, "请输入新密码");
        if (!Passwords.verifier(r.get("user_pass")).equals(Passwords.verifier(r.get("user_pass2")))) {
            return Reply.fail(1003, "两次输入的密码不一致");
        }
        if (!s.takeCode(r.get("user_login"), r.get("code"))) return Reply.fail(1004, "验证码错误");
        s.setPassword(user, r.get("user_pass"));
        return Reply.ok("密码重置成功");
    }
}
