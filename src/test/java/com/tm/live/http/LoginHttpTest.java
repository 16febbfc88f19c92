package com.tm.live.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
        assertFalse(login.info.length > 0);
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
        assertTrue(AppConfig.getInstance().getConfig() == got[0]);
    }
}
