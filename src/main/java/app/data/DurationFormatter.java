/*
 * Turns an hour count into a label: up to 24 it stays in hours, and above that it shows whole
 * days, e.g. 50 gives 2天.
 */
package app.data;

import java.util.Locale;

/**
 * 时长格式化
 */
public class DurationFormatter {

    public static String formatDuration(int duration) {
        if (duration <= 24) {
            return String.format(Locale.CHINA, "%d小时", duration);
        } else {
            return String.format(Locale.CHINA, "%d天", duration / 24);
        }
    }
}
