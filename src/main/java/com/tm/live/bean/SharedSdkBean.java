/*
 * Describes one login option with its key, a display title and an icon resource. Objects can only
 * be made through createLogin, because the constructor is private.
 */
package com.tm.live.bean;

import com.tm.live.R;
import com.tm.live.utils.WordUtil;

/**
 * 第三方登录方式：类型、名称与图标
 */
public class SharedSdkBean {

    private String type;
    private String title;
    private int drawable;

    /**
     * Private, so every instance comes from createLogin with a matching title and icon.
     */
    private SharedSdkBean(String type, String title, int drawable) {
        this.type = type;
        this.title = title;
        this.drawable = drawable;
    }

    /**
     * 按登录方式创建，不支持的方式返回 null
     */
    public static SharedSdkBean createLogin(String key) {
        // A null key throws NullPointerException, since switch on a String calls hashCode.
        // Matching is exact and case-sensitive, so "WX" falls to default.
        switch (key) {
            case "wx":
                // The title is looked up once, when the object is created, so a later language
                // change does not update an existing instance.
                return new SharedSdkBean(key, WordUtil.getString(R.string.login_type_wx), R.mipmap.icon_login_wx);
            case "qq":
                return new SharedSdkBean(key, WordUtil.getString(R.string.login_type_qq), R.mipmap.icon_login_qq);
            case "phone":
                return new SharedSdkBean(key, WordUtil.getString(R.string.login_type_phone), R.mipmap.icon_login_phone);
            default:
                return null;
        }
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public int getDrawable() {
        return drawable;
    }
}
