/*
 * Holds two string result-code constants; with source retention only the constants survive
 * compilation.
 */
package app.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ResultCode {

    String RESULT_CODE_FIRST = "70001";
    String RESULT_CODE_SECOND = "70002";


}
