/*
 * Accepts a 1, then a digit from 3 to 9, then nine digits: "13812345678" passes and "12812345678"
 * fails.
 */
package com.tm.live.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class ValidateUitl {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 是否为11位中国大陆手机号
     */
    public static boolean validateMobileNumber(String mobile) {
        return !TextUtils.isEmpty(mobile) && MOBILE.matcher(mobile).matches();
    }
}
