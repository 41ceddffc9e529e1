/*
 * Holds four string status constants that are used by value; source retention keeps the annotation
 * itself out of compiled classes.
 */
package app.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface StatusCode {

    String STATUS_ONE = "1";
    String STATUS_THREE = "3";
    String STATUS_FOUR = "4";
    String STATUS_FIVE = "5";

}
