/*
 * Shares one cached thread pool for background work; it creates threads on demand and reuses idle
 * ones. After shutdown, addRunnable calls are rejected with RejectedExecutionException.
 */
package com.melmenia.ycb.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程池
 */
public class ThreadUtil {

    public static final ExecutorService THREAD_POOL = Executors.newCachedThreadPool();

    public static void addRunnable(Runnable runnable) {
        THREAD_POOL.execute(runnable);
    }

    public static void shutdown() {
        THREAD_POOL.shutdown();
    }
}
