/*
 * Tracks whether the app has any started activity by counting start and stop callbacks, and posts
 * to the default EventBus when the count leaves or reaches zero. The count is only right if every
 * start is matched by a stop; the other lifecycle callbacks are not used.
 */
package lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ixrorel.basic.bean.event.EventAppStatusBean;

import org.greenrobot.eventbus.EventBus;

/**
 * Counts the started activities and posts EventAppStatusBean: INITIALIZATION when the first one
 * starts, BACKGROUND when the last one stops, FOREGROUND when one starts again after that.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    public int startedCount = 0;
    /**
     * Set on the first start and never cleared, so only the tracker's first transition posts
     * INITIALIZATION.
     */
    public boolean initialized = false;

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // Trace: A starts (1, INITIALIZATION), B starts (2, no post), A stops (1), B stops (0,
        // BACKGROUND), B starts again (1, FOREGROUND).
        if (startedCount == 1) {
            EventAppStatusBean.Status status = initialized ? EventAppStatusBean.Status.FOREGROUND
                    : EventAppStatusBean.Status.INITIALIZATION;
            initialized = true;
            EventBus.getDefault().post(new EventAppStatusBean(status));
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        if (startedCount == 0) {
            EventBus.getDefault().post(new EventAppStatusBean(EventAppStatusBean.Status.BACKGROUND));
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
