// Part of the backend stand-in (stubs/backend): Login.userReg (the older register screen).
package com.tm.live.backend;

import com.alibaba.fastjson.JSONObject;

/** Login.userReg: registers a mobile with a password (code from Login.GetCode); the older register screen. */
public class LoginRegApi {

    private final Store s;

    LoginRegApi(Store s) {
        this.s = s;
    }

    public Reply userReg(Req r) {
        String mobile = r.get("user_login");
        if (!mobile.matches("1\\d{10}")) return Reply.fail(1001, "请输入正确的手机号");
        if (s.userByMobile(mobile) != null) return Reply.fail(1002, "该手机号已注册");
        if (r.get("user_pass").isEmpty()) return Reply.fail(1003, "请输入密码");
        if (!Passwords.verifier(r.get("user_pass")).equals(Passwords.verifier(r.get("user_pass2")))) {
            return Reply.fail(1004, "两次输入的密码不一致");
        }
        if (!s.takeCode(mobile, r.get("code"))) return Reply.fail(1005, "验证码错误");
        JSONObject user = s.register(mobile, "手机用户" + mobile.substring(7));
        s.setPassword(user, r.get("user_pass"));
        return Reply.ok("注册成功");
    }
}
