/*
 * Formats cent amounts and head counts into short Chinese display strings.
 */
package app.data;

import java.text.DecimalFormat;
import java.util.Locale;

/**
 * 数字相关
 */
public class NumberFormatter {

    /**
     * 金额
     *
     * @param price 单位分
     */
    public static String formatMoney(int price) {
        // Below 100 cents two decimals are kept, e.g. 50 gives 0.50. Otherwise integer division
        // drops the cents, so 123456 gives 1,234. Negative amounts also take the first branch.
        if (price < 100)
            return String.format(Locale.CHINA, "%.2f", price / 100f);
        return new DecimalFormat("#,###")
                .format(price / 100);
    }


    public static String formatMoneyPlain(int price) {
        if (price == 0) {
            return "0.00";
        } else {
            // Keeps two decimals with grouping, e.g. 123456 gives 1,234.56, and 50 gives 0.50.
            return new DecimalFormat("###,##0.00").format(price / 100f);
        }
    }

    /**
     * 用户数量范围
     *
     * @param min 最小值
     * @param max 最大值
     */
    public static String formatRange(int min, int max) {
        // A non-positive bound means the range is open-ended. max is checked first, so (0, 0)
        // gives 0以上.
        if (max <= 0) {
            return String.format("%s以上", formatCount(min));
        } else if (min <= 0) {
            return String.format("%s以内", formatCount(max));
        } else {
            return String.format("%s-%s", formatCount(min), formatCount(max));
        }
    }

    /**
     * 人数
     */
    public static String formatCount(int count) {
        // Rounds down to whole 万, e.g. 25000 gives 2万.
        if (count > 9999) {
            return String.format(Locale.CHINA, "%d万", count / 10000);
        } else {
            return String.valueOf(count);
        }
    }
}
