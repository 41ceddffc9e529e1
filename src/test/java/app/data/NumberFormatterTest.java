/*
 * Checks NumberFormatter's money and range formatting on fixed amounts.
 */
package app.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NumberFormatterTest {

    @Test
    public void moneyKeepsCentsWithALeadingZero() {
        // Amounts are in cents, so 50 gives 0.50 and 123456 gives 1,234.56; formatMoney keeps the
        // cents for 50 but drops them for 123456.
        assertEquals("0.00", NumberFormatter.formatMoneyPlain(0));
        assertEquals("0.50", NumberFormatter.formatMoneyPlain(50));
        assertEquals("1,234.56", NumberFormatter.formatMoneyPlain(123456));
        assertEquals("0.50", NumberFormatter.formatMoney(50));
        assertEquals("1,234", NumberFormatter.formatMoney(123456));
    }

    @Test
    public void rangeAndCountUseTenThousands() {
        // 25999 with no upper bound yields 2万以上, so the ten-thousands are cut down, not rounded
        // up.
        assertEquals("2万以上", NumberFormatter.formatRange(25999, 0));
        assertEquals("500以内", NumberFormatter.formatRange(0, 500));
        assertEquals("10-9999", NumberFormatter.formatRange(10, 9999));
    }
}
