/*
 * Integer orientation codes that the decorations compare against; the annotation itself is kept
 * only in source.
 */
package app.decoration;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Orientation {
    int ORIENTATION_HORIZONTAL = 0;
    int ORIENTATION_VERTICAL = 1;
}
