/*
 * Holds fixed compile-time flags and strings describing this picker build.
 */
package media.picker;

public final class PickerConstants {

    public static final boolean DEBUG = false;

    public static final String PACKAGE_NAME = "com.zhihu.matisse";

    public static final String BUILD_TYPE = "release";

}
