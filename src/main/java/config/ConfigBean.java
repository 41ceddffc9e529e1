/*
 * Read-only holder for the server config. It has getters but no setters, so its fields stay false
 * or null unless they are filled while the response is parsed.
 */
package config;

/**
 * App config from /app/config/getConfig: the home logo and the feature switches.
 */
public class ConfigBean {

    private String logoUrl;
    private boolean ringtoneEnabled;
    private boolean couponEnabled;
    private boolean bargainHidden;

    public String getLogoUrl() {
        return logoUrl;
    }

    public boolean isRingtoneEnabled() {
        return ringtoneEnabled;
    }

    public boolean isCouponEnabled() {
        return couponEnabled;
    }

    /**
     * Unlike the other switches, true here hides the feature.
     */
    public boolean isBargainHidden() {
        return bargainHidden;
    }
}
