/*
 * Forwards clicks to onDebouncedClick and drops repeats on the same view within 500 ms.
 */
package app.ui.click;

import android.view.View;

/**
 * 防抖动点击时间
 */
public abstract class DebouncedClickListener implements View.OnClickListener {
    public long lastClickTime = 0;
    public View lastView;
    public static final long MIN_CLICK_INTERVAL = 500;

    @Override
    public final void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // The time is updated only on accepted clicks: taps at 0, 400 and 800 ms on one view pass
        // at 0 and 800. A click on a different view passes at once.
        if ((currentTime - lastClickTime) < MIN_CLICK_INTERVAL && v == lastView) {
            return;
        }
        lastClickTime = currentTime;
        lastView = v;
        onDebouncedClick(v);
    }

    public abstract void onDebouncedClick(View view);
}
