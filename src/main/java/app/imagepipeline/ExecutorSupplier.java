package app.imagepipeline;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.ui.util.Schedulers;

import x7.f_2;
import x7.o_2;

/**
 * a() returns a 5-thread pool that uses the default thread factory. d() and e() share one 5-thread
 * pool, so work sent through either competes for the same threads. b(), c() and f() all return
 * Schedulers.executor().
 */
public class ExecutorSupplier implements f_2 {
    public final Executor backgroundExecutor;

    public final Executor ioBoundExecutor;

    public static final int DEFAULT_THREAD_COUNT = 5;

    public ExecutorSupplier(int decodeThreadCount) {
        this.ioBoundExecutor = Executors.newFixedThreadPool(DEFAULT_THREAD_COUNT,
                new o_2(10, "FrescoIoBoundExecutor", true));
        this.backgroundExecutor = Executors.newFixedThreadPool(DEFAULT_THREAD_COUNT);
        // the decode pool is built but never kept
        Executors.newFixedThreadPool(decodeThreadCount,
                new o_2(10, "FrescoDecodeExecutor", true));
    }

    @Override
    public Executor a() {
        return backgroundExecutor;
    }

    @Override
    public Executor b() {
        return Schedulers.executor();
    }

    @Override
    public Executor c() {
        return Schedulers.executor();
    }

    @Override
    public Executor d() {
        return ioBoundExecutor;
    }

    @Override
    public Executor e() {
        return ioBoundExecutor;
    }

    @Override
    public Executor f() {
        return Schedulers.executor();
    }
}
