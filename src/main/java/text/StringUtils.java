/*
 * Joins two strings; a null operand shows up as the text null.
 */
package text;

public class StringUtils {

    public static String concat(String first, String second) {
        return first + second;
    }
}
