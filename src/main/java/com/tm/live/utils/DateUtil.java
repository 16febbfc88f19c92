/*
 * Formats a millisecond timestamp as two-digit month-day and 24-hour time, through one shared
 * Calendar and one shared formatter in the default time zone.
 */
package com.tm.live.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateUtil {

    private static Calendar sCalendar = Calendar.getInstance();
    private static SimpleDateFormat sSdf = new SimpleDateFormat("MM-dd HH:mm");

    public static String getDateString(long time) {
        sCalendar.setTimeInMillis(time);
        return sSdf.format(sCalendar.getTime());
    }
}
