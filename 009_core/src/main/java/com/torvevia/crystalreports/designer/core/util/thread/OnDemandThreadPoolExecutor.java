package com.torvevia.crystalreports.designer.core.util.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A thread pool that starts its threads only when work arrives and lets each end after it has been
 * idle for the keep-alive time, so an unused pool holds no threads. Its threads are daemons named
 * after the pool.
 */
public class OnDemandThreadPoolExecutor extends ThreadPoolExecutor {

	/**
	 * @param name          the name the pool's threads are given, followed by a number
	 * @param maxThreads    the most threads working at once; further work waits in the queue
	 * @param keepAliveTime milliseconds an idle thread waits for work before it ends
	 */
	public OnDemandThreadPoolExecutor(final String name, int maxThreads, int keepAliveTime) {
		// Core and maximum size are equal because with an unbounded queue a ThreadPoolExecutor
		// never starts threads beyond the core size; extra work waits in the queue.
		super(maxThreads, maxThreads, keepAliveTime, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
				new ThreadFactory() {
					private final AtomicInteger count = new AtomicInteger();

					public Thread newThread(Runnable r) {
						Thread thread = new Thread(r, name + "-" + count.incrementAndGet()); //$NON-NLS-1$
						thread.setDaemon(true);
						return thread;
					}
				});
		// Lets core threads end when idle too, so an unused pool drops to zero threads; this call
		// throws IllegalArgumentException unless keepAliveTime is above 0.
		allowCoreThreadTimeOut(true);
	}
}
