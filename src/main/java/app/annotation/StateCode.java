/*
 * Holds three int state constants, -1, 0 and 1; source retention discards the annotation itself.
 */
package app.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface StateCode {
    int MINUS_ONE = -1;
    int ZERO = 0;
    int ONE = 1;
}
