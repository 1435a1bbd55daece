/*
 * Supplies a shared background pool that is built on first use, an executor that posts tasks to
 * the main thread, and factories for new pools. Pool sizes come from the processor count: 4
 * processors give 5 core threads and 9 maximum threads.
 */
package app.auth;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskExecutors {

    /**
     * Set in the static block, which runs after cpuCount is initialized because static
     * initializers run in source order. instance is built earlier, but its constructor does not
     * read these.
     */
    static final int corePoolSize;
    static final int maxPoolSize;
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    private static final TaskExecutors instance = new TaskExecutors();

    static {
        corePoolSize = cpuCount + 1;
        maxPoolSize = (cpuCount * 2) + 1;
    }

    private final Executor mainThreadExecutor;
    private ExecutorService workExecutor;

    private TaskExecutors() {
        mainThreadExecutor = new MainThreadExecutor();
    }

    /**
     * The shared pool for background work, made on first use.
     */
    public static synchronized ExecutorService getExecutor() {
        // The method is synchronized on the class, so concurrent first calls create only one pool.
        if (instance.workExecutor == null) {
            instance.workExecutor = newThreadPool();
        }
        return instance.workExecutor;
    }

    public static ExecutorService newThreadPool() {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 1,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

        // With core timeout on, the 1-second keep-alive also applies to core threads, so an idle
        // pool shrinks to zero threads.
        setAllowCoreTimeout(executor, true);

        return executor;
    }

    @SuppressLint("NewApi")
    public static void setAllowCoreTimeout(ThreadPoolExecutor executor, boolean property) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            executor.allowCoreThreadTimeOut(property);
        }
    }

    public static ExecutorService newSingleThreadPool() {
        // Each call returns a new executor that the caller owns; its thread keeps running until
        // the caller shuts it down.
        return Executors.newSingleThreadExecutor();
    }

    public static Executor getMainThreadExecutor() {
        return instance.mainThreadExecutor;
    }

    private static class MainThreadExecutor implements Executor {

        @Override
        public void execute(Runnable r) {
            // Builds a Handler for each task; tasks run on the main looper in the order they are
            // posted.
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
