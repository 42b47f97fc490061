/*
 * Separates log production from output: callers of write put entries into a bounded queue, and one
 * daemon worker thread, started by the constructor, takes them one at a time and passes each to
 * the subclass's flush. The queue object is the shared monitor for both sides. Producers block
 * while it is full and the worker waits while it is empty, and each wakes the other with
 * notifyAll.
 */
package com.github.selvarel.springboot.faster.logging;

import com.github.selvarel.springboot.faster.thread.FasterThreadFactory;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class QueueLogWriter implements RequestLogWriter {

    private Executor executor;
    /**
     * The default capacity, used by the no-argument constructor.
     */
    private static final long MAX_QUEUE = 10000;
    private long queueLength = 0;
    private Queue<RequestLogEntity> queue = new LinkedBlockingQueue<>();

    public QueueLogWriter() {
        this(MAX_QUEUE);
    }

    public QueueLogWriter(long queueLength) {
        this.queueLength = queueLength;
        this.executor = Executors.newSingleThreadExecutor(FasterThreadFactory.daemonThreadFactory());
        executor.execute(() -> {
            while (true) {
                synchronized (queue) {
                    while (queue.isEmpty()) {
                        try {
                            queue.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        // flush runs while the queue monitor is held, so writers wait until it
                        // returns; an exception is printed and the loop moves on to the next
                        // entry.
                        flush(queue.poll());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    queue.notifyAll();
                }
            }
        });
    }

    @Override
    public void write(Map<String, Object> log, boolean beforeRequest) {
        synchronized (queue) {
            // With a capacity of 10000, the 10001st pending write blocks here until the worker
            // removes one entry.
            while (queue.size() >= queueLength){
                try {
                    queue.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            RequestLogEntity requestLog = new RequestLogEntity(log, beforeRequest);
            if (shouldFlush(requestLog)) {
                queue.offer(requestLog);
                queue.notifyAll();
            }
        }
    }

    protected boolean shouldFlush(RequestLogEntity entity) {
        // Entries without a log map are discarded rather than queued.
        return entity.getLog() != null;
    }

    protected abstract void flush(RequestLogEntity log) throws Exception;

    public static class RequestLogEntity {
        private Map<String, Object> log;
        private boolean beforeRequest;

        public RequestLogEntity(Map<String, Object> log, Boolean beforeRequest) {
            this.log = log;
            this.beforeRequest = beforeRequest;
        }

        public Map<String, Object> getLog() {
            return log;
        }

        public void setLog(Map<String, Object> log) {
            this.log = log;
        }

        public boolean isBeforeRequest() {
            return beforeRequest;
        }

        public void setBeforeRequest(boolean beforeRequest) {
            this.beforeRequest = beforeRequest;
        }
    }
}
