/*
 * Fixed identifiers that the third-party share, login and payment SDKs are registered with; as
 * static final Strings they are copied into each caller at compile time.
 */
package app.share;

/**
 * 第三方分享、登录、支付的应用标识
 */
public final class WechatConfig {
    // 微信开放平台 AppID
    public static final String APP_ID = "wx00000000000000a1";
    // QQ 互联 AppID
    public static final String QQ_APP_ID = "1000000001";
    // 微博开放平台 AppKey
    public static final String WEIBO_APP_KEY = "1000000002";
    public static final String WEIBO_SCOPE = "all";
    // 微博授权回调页
    public static final String WEIBO_REDIRECT_URL = "http://weibo_oauth.video.example";
}
