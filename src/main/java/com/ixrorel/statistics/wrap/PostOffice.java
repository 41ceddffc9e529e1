/*
 * Bound service that receives log messages over IPostOffice and either uploads them at once or
 * writes them through Report2File for batched upload. Priority 10 goes to a ReportTask on a
 * single-thread executor as a JSON upload. Other priorities are written to file, and after
 * MAX_BATCH such records, or on flush, uploadReports sends each file under logs/reporter and
 * deletes the ones the server accepts. Failed immediate uploads fall back to the file. Without a
 * device id, no files are uploaded and immediate messages are recorded instead.
 */
package com.ixrorel.statistics.wrap;

import androidx.annotation.Nullable;

import io.reactivex.Observable;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.ixrorel.statistics.log.Report2File;

import io.reactivex.functions.Consumer;



import app.report.ReportUploader;
import app.stats.StatsClient;
import app.ui.util.Schedulers;
import api.model.DeviceInfo;
import app.util.FileTreeIterator;

import log.Logger;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * 日志上报服务类
 */
public class PostOffice extends Service {

    public static final String TAG_REPORT = "report";
    public static final String DIR_LOGS = "logs";
    public static final String DIR_CACHE = "cache";
    public static final String DIR_REPORTER = "reporter";

    /**
     * Number of recorded messages that triggers a batch upload; the counter is reset inside
     * uploadReports.
     */
    public static final int MAX_BATCH = 30;

    /**
     * One thread shared statically, so immediate uploads and file uploads run one at a time in
     * submission order.
     */
    public static final ExecutorService executor = Schedulers.getInstance().newFixedPool(1);
    /**
     * Counts recordLog calls since the last uploadReports; it lives only in memory, so a new
     * service instance starts at zero.
     */
    public int pendingCount = 0;

    public ReportUploader httpClient;
    public Report2File fileLogger;

    public PostOffice() {
        this.httpClient = new ReportUploader();
        this.fileLogger = new Report2File();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new IPostOffice.Stub() {

            @Override
            public void log(int priority, String message) {
                // Only exactly 10 takes the immediate path; for example, 9 or 11 goes to the
                // default branch.
                switch (priority) {
                    case 10:
                        // 高优先级的日志需要使用HTTP接口立刻上报
                        submitLog(message);
                        break;
                    default:
                        if (getFileLogger() != null) {
                            // 延迟处理策略
                            recordLog(message);
                        } else {
                            // Falls back to an immediate upload when no file logger is set.
                            submitLog(message);
                        }
                }
            }

            @Override
            public void flush() {
                uploadReports(false);
            }

        };
    }

    /**
     * Synchronized on the service instance, the same lock recordLog uses.
     */
    public final synchronized void submitLog(String message) {
        executor.submit(new ReportTask(message));
    }

    private Report2File getFileLogger() {
        return fileLogger;
    }

    /**
     * Example: with MAX_BATCH at 30, the 30th recorded message raises pendingCount to 30 and
     * triggers uploadReports, which sets it back to 0.
     */
    public final synchronized void recordLog(String message) {
        if (StatsClient.enabled) {
            Logger.info(TAG_REPORT, String.format(Locale.CHINA, "LEVEL:%s:(%d) body:%s",
                    "low", pendingCount, message));
        }
        getFileLogger().write(message);
        pendingCount++;
        if (pendingCount >= MAX_BATCH) {
            uploadReports(false);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Cache and reporter directories sit under files/logs. start also replays messages written
        // before the appender opened, and an empty public key is passed.
        File file = new File(getFilesDir(), DIR_LOGS);
        getFileLogger().start(
                new File(file, DIR_CACHE).getPath(),
                new File(file, DIR_REPORTER).getPath(),
                "json",
                ""
        );
        // Uses force true, which skips the flush that non-forced uploads do first.
        uploadReports(true);
    }

    @Override
    public void onDestroy() {
        getFileLogger().flush();
        super.onDestroy();
    }

    @SuppressLint("CheckResult")
    public final void uploadReports(boolean force) {
        // The reset happens even when the upload is skipped below for lack of a device id, so
        // batch counting starts over either way.
        pendingCount = 0;
        if (TextUtils.isEmpty(DeviceInfo.getInstance().getDeviceId())) {
            return;
        }
        if (!force) {
            // Non-forced uploads flush first, so recently written entries are on disk before the
            // directory is walked.
            getFileLogger().flush();
        }
        File dir = new File(getFilesDir(), DIR_LOGS);
        // The walk and the uploads run on the shared executor, so they queue behind any pending
        // ReportTask.
        Observable.fromIterable(new FileTreeIterator().start(new File(dir, DIR_REPORTER)))
                .subscribeOn(io.reactivex.schedulers.Schedulers.from(executor))
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) {
                        // A file is deleted only when the server acknowledged it; otherwise it
                        // stays for the next upload.
                        if (uploadFile(file)) {
                            file.delete();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Logger.error(TAG_REPORT, throwable);
                    }
                });
    }

    private ReportUploader getHttpClient() {
        return httpClient;
    }

    public final boolean uploadFile(File file) {
        long startTime = System.currentTimeMillis();
        // try-with-resources closes the response whatever the outcome.
        try (Response response = getHttpClient().uploadFile(file)) {
            if (StatsClient.enabled) {
                Logger.info(TAG_REPORT, String.format(Locale.CHINA, "request end:%s duration:%d", response.request().url(), System.currentTimeMillis() - startTime));
            }
            if (response.isSuccessful() && response.body() != null) {
                JSONObject jsonObject = new JSONObject(response.body().string());
                // optInt returns 0 when the key is missing, so a reply without a result of 1
                // counts as a failure.
                return jsonObject.optInt("result") == 1;
            }
            return false;
        } catch (Exception ex) {
            Logger.error(TAG_REPORT, ex);
        }
        return false;
    }

    /**
     * Runs on the executor and handles one priority-10 message.
     */
    public class ReportTask implements Runnable {

        public String message;

        public ReportTask(String message) {
            this.message = message;
        }

        @Override
        public void run() {
            if (StatsClient.enabled) {
                Logger.info(TAG_REPORT, String.format(Locale.CHINA, "LEVEL:%s body:%s",
                        "height", message));
            }
            if (TextUtils.isEmpty(DeviceInfo.getInstance().getDeviceId())) {
                // Without a device id, the message is recorded to file and counts toward the batch
                // threshold.
                recordLog(message);
                return;
            }
            long startTime = System.currentTimeMillis();
            try (Response response = getHttpClient().uploadJson(message)) {
                if (StatsClient.enabled) {
                    Logger.info(TAG_REPORT, String.format(Locale.CHINA, "request end:%s duration:%d", response.request().url(), System.currentTimeMillis() - startTime));
                }
                if (response.isSuccessful() && response.body() != null) {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject.optInt("result") != 1) {
                        // A rejected or unsuccessful reply writes directly to the file logger and
                        // bypasses recordLog, so pendingCount does not grow.
                        getFileLogger().write(message);
                    }
                } else {
                    getFileLogger().write(message);
                }
            } catch (Exception ex) {
                // Exceptions from the request or from JSON parsing go through recordLog, which
                // does increment pendingCount.
                recordLog(message);
                Logger.error(TAG_REPORT, ex);
            }
        }

    }

}
