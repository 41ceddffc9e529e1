/*
 * Describes an external single-sign-on target app by package, activity and version code, and
 * reports whether enough of it is set to be used.
 */
package share.auth;

import android.text.TextUtils;

public class SsoConfig {
    /**
     * Defaults to 0, so a new instance is unavailable until a positive value is set.
     */
    public int versionCode;
    public String packageName = "com.sina.weibo";
    public String activityName = "com.sina.weibo.SSOActivity";

    public String getActivityName() {
        return activityName;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    /**
     * Checks only the package name and version, not the activity name; for example, versionCode 0
     * gives false even with the default package name.
     */
    public boolean isAvailable() {
        return !TextUtils.isEmpty(packageName) && versionCode > 0;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
