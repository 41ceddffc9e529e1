/*
 * Renders millisecond timestamps as short Chinese labels and shows the year only when it differs
 * from the current year. Both methods format the timestamp's year and the present moment's year
 * with the same pattern and compare the two strings, using the default time zone.
 */
package app.data;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化
 */
public class DateFormatter {

    /**
     * The timestamp must be non-null, since new Date unboxes it. The month has no leading zero.
     */
    public static String formatYearMonth(Long timestamp) {
        // timestamp 为毫秒
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy");
        String year=simpleDateFormat1.format(new Date(timestamp));
        Date date = new Date(Long.parseLong(String.valueOf(System.currentTimeMillis())));
        String yearCurrent = simpleDateFormat1.format(date);

        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("M");
        String month=simpleDateFormat2.format(new Date(timestamp));

        if(year.equals(yearCurrent)){
            return month+"月";
        }else {
            return year+"年"+month+"月";
        }
    }

    public static String formatDateTime(Long timestamp) {

        // timestamp 为毫秒
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy");
        String year=simpleDateFormat.format(new Date(timestamp));
        Date date = new Date(Long.parseLong(String.valueOf(System.currentTimeMillis())));
        String yearCurrent = simpleDateFormat.format(date);
        String pattern;

        // Within the current year the pattern is "M/dd HH:mm", so only the day is zero-padded and
        // hours use the 24-hour clock.
        if(year.equals(yearCurrent)){
            pattern= "M/dd HH:mm";
        }else {
            pattern = "yyyy/M/dd HH:mm";
        }

        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(new Date(timestamp));
    }
}
