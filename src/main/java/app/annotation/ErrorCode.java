/*
 * Holds two string error-code constants; source retention keeps the annotation out of compiled
 * classes.
 */
package app.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ErrorCode {
    String ERROR_CODE_FIRST = "60001";
    String ERROR_CODE_SECOND = "60002";

}
