/*
 * Holds compile-time constants: a library package name and a deprecated duplicate of it, the
 * release build type, a disabled debug flag and the integer -1.
 */
package app.config;

public final class AppConfig {
    public static final String LIBRARY_PACKAGE = "com.facebook.fbcore";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "";
    public static final boolean DEBUG_ENABLED = false;
    public static final int INVALID_VALUE = -1;
    public static final String DEFAULT_NAME = "";
    @Deprecated
    public static final String LEGACY_PACKAGE = "com.facebook.fbcore";
}
