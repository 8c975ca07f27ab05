/*
 * Wraps a ThreadPoolExecutor that is built on the first execute call, using the sizes given to the
 * constructor.
 */
package com.BRARITIA.baoquanplatform.proxy;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A thread pool built on first use.
 */
public class ThreadPoolProxy {
    private ExecutorService executor;
    private final int corePoolSize;
    private final int maximumPoolSize;

    public ThreadPoolProxy(int corePoolSize, int maximumPoolSize) {
        this.corePoolSize = corePoolSize;
        this.maximumPoolSize = maximumPoolSize;
    }

    /**
     * synchronized so that two threads making the first call at once still build a single
     * executor.
     */
    private synchronized ExecutorService getExecutor() {
        if (executor == null) {
            // Once the core threads are busy, tasks wait in the unbounded queue;
            // ThreadPoolExecutor adds threads past the core size only when its queue is full,
            // which this queue never is.
            executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, 30, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>());
        }
        return executor;
    }

    public void execute(Runnable task) {
        getExecutor().execute(task);
    }
}
