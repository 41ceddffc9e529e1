/*
 * Process-wide singleton that holds the application context, sets Logger's level, and asks the
 * stats client to flush and upload its logs.
 */
package log2;

import android.content.Context;

import app.stats.StatsClient;
import log.Logger;

/**
 * Log level of this process and the upload of the log files the stats service keeps.
 */
public class LogManager {

    public static final String TAG = "LogManager";

    /**
     * Created lazily by getInstance; the constructor is public, so other instances can also exist.
     */
    public static LogManager instance;

    public Context context;

    public static synchronized LogManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton does not hold on to the calling
            // activity.
            instance = new LogManager(context.getApplicationContext());
        }
        return instance;
    }

    public LogManager(Context context) {
        this.context = context;
    }

    /**
     * Lines below this level are dropped: 1 keeps debug lines, 2 starts at info.
     */
    public void setLevel(int level) {
        // Writes the static Logger.level, so the change applies at once to every Logger call in
        // the process.
        Logger.level = level;
    }

    /**
     * 上传日志文件: asks the stats service to write out its buffer and upload its files. Does nothing
     * while the service is not bound yet; the service uploads its files itself when it starts.
     * The two flags are taken as the callers pass them; there is one path for every call.
     */
    public void uploadLogs(String reason, boolean force, boolean wifiOnly) {
        Logger.info(TAG, "upload logs:" + reason);
        StatsClient.getInstance(context).release();
    }
}
