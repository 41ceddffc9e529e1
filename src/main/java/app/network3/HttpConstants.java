/*
 * Mutable static settings read on every request, so a change to scheme or host affects every URL
 * built after it.
 */
package app.network3;

/**
 * Server address (scheme + host) and app identity used by every request. Application.initAppInfo
 * and the server picker set them.
 */
public class HttpConstants {
    public static String scheme = "https://";
    public static String host = "api.server.example";
    public static String packageName;
    public static String versionName;
}
