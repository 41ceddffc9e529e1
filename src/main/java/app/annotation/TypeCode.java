/*
 * Holds int type constants 1 to 4; source retention drops the annotation at compile time.
 */
package app.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface TypeCode {
    int ONE = 1;
    int TWO = 2;
    int THREE = 3;
    int FOUR = 4;

}
