/*
 * Drops clicks that arrive within a time window of the last accepted one and passes the rest to a
 * subclass hook; a nested static helper offers a separate rapid-tap check.
 */
package com.ixrorel.wishare.view;

import android.view.View;

/**
 * 防止重复点击事件
 */

public abstract class ThrottledClickListener implements View.OnClickListener {

    private static final int DEFAULT_INTERVAL = 200;//毫秒

    private long lastClickTime = 0;

    private long interval = DEFAULT_INTERVAL;

    public ThrottledClickListener() {
    }

    public ThrottledClickListener(long interval) {
        this.interval = interval;
    }

    @Override
    public void onClick(View v) {
        long curTime = System.currentTimeMillis();
        // Example with the 200 ms default: a click accepted at 1000 ms means one at 1150 is
        // dropped and one at 1250 is passed on; dropped clicks don't move the window.
        if (curTime - lastClickTime < getInterval()){
            return;
        }

        lastClickTime = curTime;
        onThrottledClick(v);
    }

    public final long getInterval(){
        return interval;
    }

    public abstract void onThrottledClick(View v);

    /**
     * 判断是否为快速点击的工具类
     */
    public static final class RapidClickGuard {

        /**
         * Static, so every caller of isRapidTap shares one timestamp, and each call updates it
         * even when it reports a rapid tap.
         */
        private static long lastTime;

        public static boolean isRapidTap() {
            long now = System.currentTimeMillis();
            boolean rapid = (now - lastTime) <= 200;
            lastTime = now;
            return rapid;
        }
    }
}
