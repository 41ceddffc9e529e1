/*
 * A deferred job with a background step and a main-thread step; compare has the shape of a
 * Comparator, so it can be passed as StartupTask::compare.
 */
package app.startup;

import android.app.Activity;
import android.content.Context;

/**
 * A job the home screen runs a while after it opens: execute off the main thread, then
 * onActivity on the main thread.
 */
public interface StartupTask {

    /**
     * Whether the task has something to show on the activity.
     */
    boolean isEnabled();

    StartupTask execute(Context context) throws Exception;

    StartupTask onActivity(Activity activity) throws Exception;

    /**
     * Orders the enabled tasks first.
     */
    static int compare(StartupTask task, StartupTask other) {
        // The arguments are swapped so that true sorts before false: an enabled task against a
        // disabled one gives -1.
        return Boolean.compare(other.isEnabled(), task.isEnabled());
    }
}
