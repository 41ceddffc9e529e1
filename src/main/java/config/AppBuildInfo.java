/*
 * Holds build facts as mutable static fields shared across the process. Until they are set at
 * startup they keep Java defaults: false, 0 or null.
 */
package config;

/**
 * Facts of this build. Application.onCreate sets them before BasicApplication starts anything.
 */
public class AppBuildInfo {

    public static boolean debug;
    /**
     * "release", "beta" or "debug": BasicApplication picks the init hook by it.
     */
    public static String buildType;
    public static int versionCode;
    public static String versionName;
    public static String displayVersionName;
    public static String flavor;
    public static long buildTime;
    /**
     * 接口版本；没有设置时为 null
     */
    public static String API_VERSION;
}
