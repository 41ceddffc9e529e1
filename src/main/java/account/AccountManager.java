/*
 * Holds the session and settings as one process-wide object. The constructor loads the member and
 * the app config from JSON in the prefs, and getLocalConfig loads the debug config into a static
 * field the first time it is asked for. The setters update memory and prefs together. saveMember
 * and clear also push the access token into DeviceInfo, whose JSON goes out as a request header,
 * so those two calls are how this class makes a login or logout reach the network layer.
 */
package account;

import android.text.TextUtils;

import com.ixrorel.wishare.library.bean.MemberBean;

import api.model.DeviceInfo;
import app.prefs.AppPrefs;
import app.prefs.UserPrefs;
import config.ConfigBean;
import json.GsonHolder;

/**
 * The signed-in member, the app config and the local debug config. The member is kept as JSON in
 * UserPrefs and the configs in AppPrefs, so they survive a restart. They are read on the first
 * getInstance and getLocalConfig, so the prefs must be initialised before. Logged in means the
 * stored member has an access token; getMember and getConfig never return null.
 */
public class AccountManager {

    /**
     * Member JSON is stored in UserPrefs under this key and the two configs in AppPrefs, so
     * renaming a key leaves the data already stored unread.
     */
    public static final String KEY_MEMBER = "account_member";
    public static final String KEY_CONFIG = "app_config";
    /**
     * LocalConfigActivity.saveConfig writes the local config under this key.
     */
    public static final String KEY_LOCAL_CONFIG = "local_config";

    /**
     * volatile makes the double-checked lock in getInstance publish a fully built object, so a
     * thread that sees it non-null without locking also sees member and config already set.
     */
    public volatile static AccountManager instance;

    /**
     * Cached after the first getLocalConfig call; the prefs are read again only while this field
     * is null.
     */
    public static LocalConfig localConfig;

    private MemberBean member;
    private ConfigBean config;

    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                // Checked again under the lock, so two threads that both passed the first check
                // still build only one instance.
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    private AccountManager() {
        String json = UserPrefs.getInstance().getString(KEY_MEMBER, "");
        // An empty string means nothing is stored, as before the first save or after clear removes
        // the key, and it yields a blank bean with no token.
        member = TextUtils.isEmpty(json) ? new MemberBean() : GsonHolder.getGson().fromJson(json, MemberBean.class);
        json = AppPrefs.getInstance().getString(KEY_CONFIG, "");
        config = TextUtils.isEmpty(json) ? new ConfigBean() : GsonHolder.getGson().fromJson(json, ConfigBean.class);
    }

    public boolean isLoggedIn() {
        // A blank bean, or a member saved without a token, counts as logged out, because both a
        // null and an empty token give false.
        return !TextUtils.isEmpty(member.getAccessToken());
    }

    public MemberBean getMember() {
        return member;
    }

    /**
     * Replaces the stored member, and its access token becomes the ak of every request.
     */
    public void saveMember(MemberBean member) {
        this.member = member;
        UserPrefs.getInstance().putString2(KEY_MEMBER, GsonHolder.getGson().toJson(member));
        // Runs last, so memory and the stored JSON already match by the time the request header
        // starts carrying this token.
        DeviceInfo.getInstance().setAppKey(member.getAccessToken());
    }

    /**
     * Ends the session: the member is dropped, and requests go without ak.
     */
    public void clear() {
        member = new MemberBean();
        UserPrefs.getInstance().remove2(KEY_MEMBER);
        DeviceInfo.getInstance().setAppKey(null);
    }

    public ConfigBean getConfig() {
        return config;
    }

    public void setConfig(ConfigBean config) {
        this.config = config;
        AppPrefs.getInstance().putString2(KEY_CONFIG, GsonHolder.getGson().toJson(config));
    }

    public static LocalConfig getLocalConfig() {
        if (localConfig == null) {
            String json = AppPrefs.getInstance().getString(KEY_LOCAL_CONFIG, "");
            localConfig = TextUtils.isEmpty(json) ? new LocalConfig() : GsonHolder.getGson().fromJson(json, LocalConfig.class);
        }
        return localConfig;
    }

    /**
     * Switches set on the local config screen.
     */
    public static class LocalConfig {

        private boolean paySandbox;

        public boolean isPaySandbox() {
            return paySandbox;
        }

        public void setPaySandbox(boolean paySandbox) {
            this.paySandbox = paySandbox;
        }
    }
}
