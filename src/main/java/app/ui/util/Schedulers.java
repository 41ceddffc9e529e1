/*
 * Holds one process-wide cached thread pool, reached through the singleton or the static executor
 * method.
 */
package app.ui.util;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 共用的后台线程池
 */
public class Schedulers {

    private static final Schedulers INSTANCE = new Schedulers();

    /**
     * A cached pool makes threads on demand and reuses idle ones, with no upper bound on how many
     * run at once.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static Schedulers getInstance() {
        return INSTANCE;
    }

    /**
     * 后台任务共用的线程池
     */
    public static Executor executor() {
        return INSTANCE.executor;
    }

    /**
     * 新建固定大小的线程池
     */
    public ExecutorService newFixedPool(int threads) {
        // Each call makes a new pool that the caller owns and has to shut down.
        return Executors.newFixedThreadPool(threads);
    }
}
