package app.imagepipeline;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.ui.util.Schedulers;

import com.facebook.imagepipeline.core.PriorityThreadFactory;

/**
 * forBackgroundTasks() returns a 5-thread pool that uses the default thread factory. forLocalStorageRead() and forLocalStorageWrite() share one 5-thread
 * pool, so work sent through either competes for the same threads. forDecode(), forLightweightBackgroundTasks() and forThumbnailProducer() all return
 * Schedulers.executor().
 */
public class ExecutorSupplier implements com.facebook.imagepipeline.core.ExecutorSupplier {
    public final Executor backgroundExecutor;

    public final Executor ioBoundExecutor;

    public static final int DEFAULT_THREAD_COUNT = 5;

    public ExecutorSupplier(int decodeThreadCount) {
        this.ioBoundExecutor = Executors.newFixedThreadPool(DEFAULT_THREAD_COUNT,
                new PriorityThreadFactory(10, "FrescoIoBoundExecutor", true));
        this.backgroundExecutor = Executors.newFixedThreadPool(DEFAULT_THREAD_COUNT);
        // the decode pool is built but never kept
        Executors.newFixedThreadPool(decodeThreadCount,
                new PriorityThreadFactory(10, "FrescoDecodeExecutor", true));
    }

    @Override
    public Executor forBackgroundTasks() {
        return backgroundExecutor;
    }

    @Override
    public Executor forDecode() {
        return Schedulers.executor();
    }

    @Override
    public Executor forLightweightBackgroundTasks() {
        return Schedulers.executor();
    }

    @Override
    public Executor forLocalStorageRead() {
        return ioBoundExecutor;
    }

    @Override
    public Executor forLocalStorageWrite() {
        return ioBoundExecutor;
    }

    @Override
    public Executor forThumbnailProducer() {
        return Schedulers.executor();
    }

    @Override
    public java.util.concurrent.ScheduledExecutorService scheduledExecutorServiceForBackgroundTasks() {
        return Executors.newSingleThreadScheduledExecutor();
    }
}
