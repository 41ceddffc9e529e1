/*
 * Source-only annotation that holds three integer mode constants, 0, 1 and 2.
 */
package widget.offset;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface OffsetMode {

    int MODE_FIRST = 0;

    int MODE_SECOND = 1;

    int MODE_THIRD = 2;
}
