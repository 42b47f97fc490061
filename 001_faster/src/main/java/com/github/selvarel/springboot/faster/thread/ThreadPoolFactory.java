/*
 * Builds thread pools that differ in thread factory (daemon or default, optionally with a name
 * prefix) and in sizing. Every pool uses AbortPolicy, so a task that finds no free thread and no
 * free queue slot throws RejectedExecutionException instead of running or waiting. All but the
 * no-argument pool keep threads above the core size alive for 30 seconds when idle.
 */
package com.github.selvarel.springboot.faster.thread;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolFactory {

	/**
	 * One thread with a one-slot queue allows one running task plus one waiting task, so a third
	 * concurrent submission is rejected; since core equals max, the keep-alive never applies.
	 */
	public static ThreadPoolExecutor daemonThreadPool(){
		return new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS,
				new ArrayBlockingQueue<>(1),
				FasterThreadFactory.daemonThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
	}
	
	/**
	 * Threads beyond minThread start only when the queue is full. With minThread 2 and maxThread
	 * 4, the pool runs 2 tasks, queues 8, then grows to 4 threads, and rejects a 13th concurrent
	 * task. A maxThread of 0 or one below minThread makes construction throw
	 * IllegalArgumentException.
	 */
	public static ThreadPoolExecutor daemonThreadPool(int minThread,int maxThread) {
		return new ThreadPoolExecutor(minThread, maxThread, 30, TimeUnit.SECONDS,
					new ArrayBlockingQueue<Runnable>(maxThread*2),
					FasterThreadFactory.daemonThreadFactory(),
					new ThreadPoolExecutor.AbortPolicy());
		
	}
	
	public static ThreadPoolExecutor daemonThreadPool(int minThread,int maxThread,String threadNamePrefix) {
		return new ThreadPoolExecutor(minThread, maxThread, 30, TimeUnit.SECONDS,
					new ArrayBlockingQueue<Runnable>(maxThread*2),
					FasterThreadFactory.daemonThreadFactory(threadNamePrefix),
					new ThreadPoolExecutor.AbortPolicy());
		
	}
	
	
	/**
	 * Here AbortPolicy rejects tasks submitted after shutdown.
	 */
	public static ScheduledThreadPoolExecutor daemonScheduledThreadPool(int minThread,int maxThread) {
        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(minThread, FasterThreadFactory.daemonThreadFactory(),
                new ThreadPoolExecutor.AbortPolicy());
        executor.setMaximumPoolSize(maxThread);
		executor.setKeepAliveTime(30, TimeUnit.SECONDS);
        return executor;
	}

	public static ScheduledThreadPoolExecutor daemonScheduledThreadPool(int minThread, int maxThread,String threadNamePrefix) {
		ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(minThread,
				FasterThreadFactory.daemonThreadFactory(threadNamePrefix),
				new ThreadPoolExecutor.AbortPolicy());
		executor.setMaximumPoolSize(maxThread);
		executor.setKeepAliveTime(30, TimeUnit.SECONDS);
		return executor;
	}


	/**
	 * Sizing and rejection match the daemon variants; only the thread factory differs.
	 */
	public static ThreadPoolExecutor newThreadPool(int minThread, int maxThread) {
		return new ThreadPoolExecutor(minThread, maxThread, 30, TimeUnit.SECONDS,
					new ArrayBlockingQueue<Runnable>(maxThread*2),
					FasterThreadFactory.defaultThreadFactory(),
					new ThreadPoolExecutor.AbortPolicy());
	}
	
	public static ThreadPoolExecutor newThreadPool(int minThread, int maxThread,String threadNamePrefix) {
		return new ThreadPoolExecutor(minThread, maxThread, 30, TimeUnit.SECONDS,
					new ArrayBlockingQueue<Runnable>(maxThread*2),
					FasterThreadFactory.defaultThreadFactory(threadNamePrefix),
					new ThreadPoolExecutor.AbortPolicy());
	}
	
}
