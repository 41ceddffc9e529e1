/*
 * Lazily creates one shared instance bound to the application context and forwards the background
 * event to StatsClient.
 */
package share;

import android.content.Context;

import app.stats.StatsClient;

/**
 * App-wide share state: the application context the event reporter reports with, and the
 * stats flush when the app goes to the background.
 */
public class ShareManager {

    public static ShareManager instance;

    public Context context;

    public static synchronized ShareManager getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used, and only its application context is kept,
            // so no Activity is held through this object.
            instance = new ShareManager(context.getApplicationContext());
        }
        return instance;
    }

    public ShareManager(Context context) {
        this.context = context;
    }

    /**
     * 进入后台：让统计服务写出缓存并上传日志文件
     */
    public void onAppBackground() {
        StatsClient.getInstance(context).release();
    }
}
