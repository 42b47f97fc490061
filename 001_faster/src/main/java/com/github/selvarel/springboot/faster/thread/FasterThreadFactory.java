/*
 * Creates named threads for executors; each factory numbers its own threads from 1, while the
 * factories made without a prefix draw a pool number shared by all of them.
 */
package com.github.selvarel.springboot.faster.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread factory that numbers its threads after a name prefix and makes them daemon or not.
 */
public class FasterThreadFactory implements ThreadFactory {

    /**
     * Shared by every factory made without a prefix, so calling defaultThreadFactory and then
     * daemonThreadFactory gives faster-pool-1 and then faster-daemon-pool-2.
     */
    private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);

    private final AtomicInteger threadNumber = new AtomicInteger(1);

    private final String namePrefix;

    private final boolean daemon;

    public FasterThreadFactory(String namePrefix, boolean daemon) {
        this.namePrefix = namePrefix;
        this.daemon = daemon;
    }

    public static ThreadFactory daemonThreadFactory() {
        return daemonThreadFactory("faster-daemon-pool-" + POOL_NUMBER.getAndIncrement());
    }

    public static ThreadFactory daemonThreadFactory(String threadNamePrefix) {
        return new FasterThreadFactory(threadNamePrefix, true);
    }

    public static ThreadFactory defaultThreadFactory() {
        return defaultThreadFactory("faster-pool-" + POOL_NUMBER.getAndIncrement());
    }

    public static ThreadFactory defaultThreadFactory(String threadNamePrefix) {
        return new FasterThreadFactory(threadNamePrefix, false);
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // Names follow prefix-thread-n, for example faster-pool-1-thread-1 for the first thread.
        Thread thread = new Thread(runnable, namePrefix + "-thread-" + threadNumber.getAndIncrement());
        thread.setDaemon(daemon);
        return thread;
    }
}
