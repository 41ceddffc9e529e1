/*
 * Constants for building server URLs: the https scheme prefix and the API host name.
 */
package ui.base;

/**
 * 服务器配置信息
 */
public class ApiConfig {

    /**
     * Includes "://", so protocolPrefix + apiHost joins directly into a base URL.
     */
    public static final String protocolPrefix = "https://";
    public static final String apiHost="api.backend.example";

}
