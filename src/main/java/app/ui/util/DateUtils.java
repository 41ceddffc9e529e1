/*
 * Turns epoch timestamps and second counts into display strings, and parses date strings back into
 * epoch milliseconds. Each call builds its own SimpleDateFormat, so no formatter is shared between
 * calls or threads. Units differ by method. getRelativeTime, getFriendlyTime and the
 * formatDate/formatDateTime/formatWithPattern group take epoch milliseconds. formatElapsedTime
 * takes epoch seconds, and formatDuration and formatMinutesSeconds take plain second counts.
 */
package app.ui.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String getRelativeTime(long dateTime) {
        // Elapsed time is counted in whole seconds. A dateTime two hours back gives 7200, which
        // falls in the hour branch and yields 2 followed by the hours suffix.
        long duration = (System.currentTimeMillis() - dateTime) / 1000;
        long minute = 60; //1分钟
        long hour = 60 * minute; // 1小时
        long day = 24 * hour; // 1天
        long threeDay = 3 * day; // 3天

        // A timestamp in the future makes duration negative, so a fixed label is returned instead
        // of a count.
        if (duration < 0) {
            return "穿越时间";
        } else if (duration < minute * 3) {
            return "刚刚";
        } else if (duration < hour) {
            // 3 - 59 分钟前
            return (duration / minute) + "分钟前";
        } else if (duration < day) {
            return (duration / hour) + "小时前";
        } else if (duration < threeDay) {
            return (duration / day) + "天前";
        } else {
            // From three days back the absolute month, day and time are shown, formatted in the
            // device locale.
            return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(dateTime));
        }
    }

    public static String formatWithPattern(long dateTime, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(dateTime));
    }

    public static String formatDuration(int duration) {
        if (duration <= 0) {
            return "00:00";
        }
        // Input is seconds. For example, 3725 gives hour 1, min 2 and second 5, so "01:02:05".
        // Under an hour the hour field is dropped, so 125 gives "02:05".
        int second = duration % 60;
        int min = duration / 60 % 60;
        int hour = duration / 3600;
        if (hour > 0) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, min, second);
        }
        return String.format(Locale.CHINA, "%02d:%02d", min, second);
    }

    public static String getFriendlyTime(Long friendly_time) {
        // Input is epoch milliseconds; zero or a negative value returns an empty string.
        if (friendly_time <= 0) return "";
        long currentTime = System.currentTimeMillis();
        if (currentTime > friendly_time) {
            long nTime = currentTime - friendly_time;
            // Counts are truncated, so 90 minutes back reports 1 hour and 47 hours back reports 1
            // day.
            long day = nTime / (24 * 60 * 60 * 1000);
            if (day < 1) {
                // 小于一天
                long minute = nTime / (60 * 1000);
                if (minute == 0) { // 一分钟内
                    return "刚刚";
                } else if (minute < 60) { // 一小时内
                    return (minute + "分钟前");
                } else { // 一小时到 24小时
                    return (nTime / (60 * 60 * 1000) + "小时前");  // 获取当前有多少个小时 1等于就是一个小时
                }
            } else {
                // 按照天来显示
                return (nTime / (24 * 60 * 60 * 1000) + "天前");
            }
        } else {
            // A time equal to or later than now gets the same label as anything under a minute
            // old.
            return "刚刚";
        }
    }

    public static long parseDate(String date, String pattern) {
        DateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        try {
            return format.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            // A string that does not match the pattern is logged and yields 0, the same value as
            // the epoch itself.
            return 0;
        }
    }

    public static String formatElapsedTime(long dateTime) {
        if (dateTime == 0) {
            return "--:--";
        }
        // dateTime is epoch seconds here, because it is compared with the current time divided by
        // 1000. Both 0 and future values give "--:--".
        long currentTime = System.currentTimeMillis() / 1000;
        long sub = currentTime - dateTime;
        // For example, sub = 3725 gives 1 hour, 2 minutes and 5 seconds, so "01:02:05". At 100
        // hours or more the hour field simply grows wider.
        long hour = sub / 3600;
        long minute = (sub % 3600) / 60;
        long second = sub % 60;

        if (sub < 0) {
            return "--:--";
        } else if (hour >= 100) {
            return String.format(Locale.US, "%d:%02d:%02d", hour, minute, second);
        } else if (hour > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second);
        }
        return String.format(Locale.US, "%02d:%02d", minute, second);
    }

    public static String formatDate(long dateTime) {
        return formatWithPattern(dateTime, "yyyy-MM-dd");
    }

    public static String formatMinutesSeconds(long duration) {
        if (duration <= 0) {
            return "00:00";
        }
        // Hours are discarded. 3725 seconds gives (62 % 60) = 2 minutes and 5 seconds, so "02:05",
        // while formatDuration would keep the hour.
        return String.format(Locale.CHINA, "%02d:%02d", (duration / 60) % 60, duration % 60);
    }

    public static String formatDateTime(long dateTime) {
        return formatWithPattern(dateTime, "yyyy-MM-dd HH:mm:ss");
    }

    public static long parseDay(String date) {
        // Parses a yyyy-MM-dd string to midnight of that day in the default time zone, or returns
        // 0 when it does not parse.
        return parseDate(date, "yyyy-MM-dd");
    }
}
