package com.tm.live.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.tm.live.AppConfig;
import com.tm.live.BackendTest;
import com.tm.live.bean.ConfigBean;
import com.tm.live.interfaces.CommonCallback;

import org.junit.Test;

/** The app config the login screens fetch, kept for every screen. */
public class ConfigHttpTest extends BackendTest {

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
