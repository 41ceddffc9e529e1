/*
 * Read-only Gson bean of a token reply; any other keys in the reply are ignored.
 */
package app.bean;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat OAuth access token answer. The keys are WeChat's own.
 */
public class WxAccessToken {

    /**
     * The annotations bind the snake_case keys, so the Java field names can change but these
     * strings must match the reply.
     */
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("openid")
    private String openId;
    @SerializedName("unionid")
    private String unionId;

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUnionId() {
        return unionId;
    }
}
