/*
 * Formats chat message times relative to today, and decides whether two messages are close enough
 * in time to share one time label.
 */
package com.tm.live.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 聊天消息的时间显示
 */
public class DateUtils {

    //相邻两条消息间隔小于此值时不再显示时间
    private static final long INTERVAL_IN_MILLISECONDS = 30 * 1000;

    /**
     * 今天的消息显示 "HH:mm"，昨天 "昨天 HH:mm"，今年 "M月d日 HH:mm"，更早 "yyyy年M月d日 HH:mm"
     */
    public static String getTimestampString(Date messageDate) {
        Calendar now = Calendar.getInstance();
        Calendar msg = Calendar.getInstance();
        msg.setTime(messageDate);
        String pattern;
        if (now.get(Calendar.YEAR) != msg.get(Calendar.YEAR)) {
            pattern = "yyyy年M月d日 HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) == msg.get(Calendar.DAY_OF_YEAR)) {
            pattern = "HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) - msg.get(Calendar.DAY_OF_YEAR) == 1) {
            pattern = "昨天 HH:mm";
        } else {
            pattern = "M月d日 HH:mm";
        }
        // A new SimpleDateFormat is made on each call, so no formatter instance is shared between
        // threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(messageDate);
    }

    public static boolean isCloseEnough(long time1, long time2) {
        // For example, messages 20 s apart are close, but exactly 30 s apart are not.
        return Math.abs(time1 - time2) < INTERVAL_IN_MILLISECONDS;
    }
}
