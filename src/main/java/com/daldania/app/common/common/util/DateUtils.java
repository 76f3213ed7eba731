/*
 * Formats, parses and describes times with SimpleDateFormat in the device's default time zone,
 * using the Chinese locale for formatting. Every formatter is created per call through the two
 * private helpers, which turn null input into "" or null instead of throwing.
 */
package com.daldania.app.common.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间的显示与解析，按本机时区
 */
public class DateUtils {

    /**
     * Durations in milliseconds, used to split a difference into days, hours, minutes and seconds.
     */
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * 完整时间，如 2022-01-01 08:05:09；null 显示为空
     */
    public static String getFormatTime(Date date) {
        return format(date, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 精确到分钟，如 2022-01-01 08:05；null 显示为空
     */
    public static String getTime(Date date) {
        return format(date, "yyyy-MM-dd HH:mm");
    }

    /**
     * 今天的日期，如 2022-01-01，与 getFormatTime 的日期部分同格式
     */
    public static String getMToday() {
        return format(new Date(), "yyyy-MM-dd");
    }

    /**
     * 解析精确到分钟的时间 "yyyy-MM-dd HH:mm"（日期选择器给出的格式）；格式不对返回 null
     */
    public static Date getDataMTime(String time) {
        return parse(time, "yyyy-MM-dd HH:mm");
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 所在月份的天数，即该月最后一天；格式不对返回 0
     */
    public static int getMonthLastDay(String time) {
        Date date = parse(time, "yyyy-MM-dd HH:mm:ss");
        if (date == null) {
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // This gives the length of the parsed month. For example, "2024-02-10 00:00:00" returns
        // 29.
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 距今多久：刚刚、N分钟前、N小时前（今天）、昨天 HH:mm、今年的 MM-dd HH:mm，更早的 yyyy-MM-dd
     */
    public static String fromTodayMin(Date date) {
        if (date == null) {
            return "";
        }
        // A date in the future gives a negative diff, which is below MINUTE and so shows "刚刚".
        long diff = System.currentTimeMillis() - date.getTime();
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long todayStart = today.getTimeInMillis();
        // Integer division floors the value. For example, 90 seconds ago gives diff 90000, which
        // shows "1分钟前", and 59 seconds still shows "刚刚".
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        }
        // This is reached only once diff is at least an hour. Today's times show whole hours,
        // floored: 09:00 seen at 11:59 gives "2小时前".
        if (date.getTime() >= todayStart) {
            return diff / HOUR + "小时前";
        }
        // The window is from yesterday's midnight up to today's midnight. Anything older falls
        // through to the year comparison.
        if (date.getTime() >= todayStart - DAY) {
            return "昨天 " + format(date, "HH:mm");
        }
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        if (then.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            return format(date, "MM-dd HH:mm");
        }
        return format(date, "yyyy-MM-dd");
    }

    /**
     * 距截止还剩多久，精确到分钟，如 2天3小时5分、3小时5分、5分；已过为 0分
     */
    public static String fromDeadline(Date deadline) {
        // A past deadline is clamped to 0 and shows "0分". Seconds are dropped. For example, 1 day
        // 3 hours 5 minutes 30 seconds shows "1天3小时5分".
        long left = Math.max(0, deadline.getTime() - System.currentTimeMillis());
        long days = left / DAY;
        long hours = left % DAY / HOUR;
        long minutes = left % HOUR / MINUTE;
        if (days > 0) {
            return days + "天" + hours + "小时" + minutes + "分";
        }
        if (hours > 0) {
            return hours + "小时" + minutes + "分";
        }
        return minutes + "分";
    }

    /**
     * 秒级倒计时，如 距开团时间还有 1天02时03分04秒；到点后显示 overMsg
     */
    public static String getCountDownTime(String title, String overMsg, Date time) {
        long left = time.getTime() - System.currentTimeMillis();
        if (left <= 0) {
            return overMsg;
        }
        // Whole seconds rounded up, so the last second shows 1秒 rather than 0秒.
        left = (left + 999) / 1000 * 1000;
        // For example, 93784500 ms left rounds to 93785000, which is 1 day, 2 hours, 3 minutes and
        // 5 seconds, shown as "1天02时03分05秒".
        long days = left / DAY;
        long hours = left % DAY / HOUR;
        long minutes = left % HOUR / MINUTE;
        long seconds = left % MINUTE / 1000;
        return String.format(Locale.CHINA, "距%s还有 %d天%02d时%02d分%02d秒", title, days, hours, minutes, seconds);
    }

    private static String format(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        // A new formatter is made for each call because SimpleDateFormat is not thread-safe. The
        // locale fixes the digits and the time zone stays the device default.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    private static Date parse(String time, String pattern) {
        if (time == null) {
            return null;
        }
        try {
            // SimpleDateFormat is lenient by default and may stop before the end of the text.
            // "2022-02-30 10:00" rolls over to 2 March rather than returning null.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }
}
