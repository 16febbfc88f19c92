package com.tm.live.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tm.live.AppConfig;
import com.tm.live.BackendTest;
import com.tm.live.bean.ConfigBean;
import com.tm.live.interfaces.CommonCallback;
import com.tm.live.net.OnHttpRequestCallback;
import com.tm.live.server.UserServer;

import org.junit.Test;

/** The start and login requests, made as the launcher and login screens make them. */
public class LoginHttpTest extends BackendTest {

    @Test
    public void smsCodeLoginGivesASessionTheServerAccepts() {
        String mobile = "13911112222";
        Answer sent = new Answer();
        HttpUtil.getLoginCode(mobile, sent);
        assertEquals(0, sent.await().code);
        String code = backend.lastCode(mobile);
        assertNotNull(code);

        Answer login = new Answer();
        HttpUtil.userLoginByCode(mobile, code, login);
        assertEquals(0, login.await().code);
        JSONObject user = JSON.parseObject(login.info[0]);
        assertEquals("1", user.getString("isreg"));
        String uid = user.getString("id");
        String token = user.getString("token");

        Answer check = new Answer();
        HttpUtil.ifToken(uid, token, check);
        assertEquals(0, check.await().code);

        // The profile screen's call through HttpHelper sees the new account too.
        final String[] json = new String[1];
        new UserServer("test").getBaseInfo(uid, token, new OnHttpRequestCallback() {
            @Override
            public void onSuccess(int code, String msg, String body) {
                json[0] = body;
            }

            @Override
            public void onError(Throwable e) {
                json[0] = "error " + e;
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }
        });
        idleUntil(() -> json[0] != null);
        assertEquals(uid, JSON.parseObject(json[0]).getString("id"));

        Answer stale = new Answer();
        HttpUtil.ifToken(uid, token + "x", stale);
        assertNotEquals(0, stale.await().code);
    }

    @Test
    public void wrongCodeGivesTheServersMessage() {
        String mobile = "13911113333";
        HttpUtil.getLoginCode(mobile, new Answer());
        idleUntil(() -> backend.lastCode(mobile) != null);
        String wrong = backend.lastCode(mobile).equals("000000") ? "111111" : "000000";

        Answer login = new Answer();
        HttpUtil.userLoginByCode(mobile, wrong, login);
        login.await();
        assertNull(login.error);
        assertNotEquals(0, login.code);
        assertEquals("验证码错误", login.msg);
        assertEquals(0, login.info.length);
    }

    @Test
    public void passwordResetThenPasswordLogin() {
        String mobile = "13800000003";
        Answer sent = new Answer();
        HttpUtil.getValidateCode2(mobile, sent);
        assertEquals(0, sent.await().code);

        Answer reset = new Answer();
        HttpUtil.findPwd(mobile, "abc789", "abc789", backend.lastCode(mobile), reset);
        assertEquals(0, reset.await().code);

        Answer login = new Answer();
        HttpUtil.login(mobile, "abc789", login);
        assertEquals(0, login.await().code);
        assertEquals("张三", JSON.parseObject(login.info[0]).getString("user_nicename"));

        Answer old = new Answer();
        HttpUtil.login(mobile, "123456", old);
        assertEquals("账号或密码错误", old.await().msg);
    }

    @Test
    public void configParsesIntoConfigBean() {
        final ConfigBean[] got = new ConfigBean[1];
        HttpUtil.getConfig(new CommonCallback<ConfigBean>() {
            @Override
            public void callback(ConfigBean bean) {
                got[0] = bean;
            }
        });
        idleUntil(() -> got[0] != null);
        assertEquals("钻石", got[0].getName_coin());
        assertEquals("映票", got[0].getName_votes());
        assertSame(got[0], AppConfig.getInstance().getConfig());
    }
}
