/*
 * Sends a ConfigRequest during startup and reads nothing back from it; isEnabled is always false
 * and onActivity does nothing.
 */
package startup;

import android.app.Activity;
import android.content.Context;

import app.request.ConfigRequest;
import app.network3.HttpManager;
import app.startup.StartupTask;

public class EmptyStartupTask implements StartupTask {
    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public StartupTask execute(Context context) throws Exception {
        ConfigRequest apiRequest = new ConfigRequest();
        // The request object is dropped after this call, and nothing here uses its result.
        HttpManager.getInstance().subscribeRequestDefault(apiRequest);
        return this;
    }

    @Override
    public StartupTask onActivity(Activity activity) throws Exception {
        return this;
    }
}
