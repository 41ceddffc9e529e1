/*
 * Starts a SyncRequest on the IO path when a logged-in member's update time is more than a day
 * old; otherwise execute does nothing.
 */
package startup;

import android.app.Activity;
import android.content.Context;

import account.AccountManager;
import app.network3.HttpManager;
import app.startup.StartupTask;
import app.sync.SyncRequest;

public class SyncStartupTask implements StartupTask {
    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public StartupTask onActivity(Activity activity) throws Exception {
        return this;
    }

    @Override
    public StartupTask execute(Context context) throws Exception {
        // 24 * 3600 * 1000L is 86,400,000 ms. A member updated 25 hours ago triggers a sync, and
        // one updated 23 hours ago does not.
        if (AccountManager.getInstance().isLoggedIn() && System.currentTimeMillis() - AccountManager.getInstance().getMember().getUpdateTime() > 24 * 3600 * 1000L) {
            HttpManager.getInstance().subscribeRequestOnIo(new SyncRequest());
        }
        return this;
    }
}
