package com.torvevia.crystalreports.designer.core.util.thread;

import com.dranetor.reports.common.IThreadProtector;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs all work for one engine on a single thread. Work handed in through the syncExecute methods
 * runs at once when the caller already is that thread, and otherwise waits its turn there while the
 * caller blocks. Whenever no such work is pending the thread runs the idle task, which holds the
 * background tasks by priority; new work cancels the idle task, and it is started again when the
 * work is done.
 */
public class ExecutorWithIdleProcessing implements IThreadProtector {

	private final SingleThreadExecutor executor;

	private final PriorityCompoundCancellableRunnable idleTask;

	/** Work handed in and not finished yet; the idle task only runs while this is 0. */
	private final AtomicInteger pendingWork = new AtomicInteger();

	/** Whether a run of the idle task is queued on the thread and has not started. */
	private final AtomicBoolean idleQueued = new AtomicBoolean();

	/**
	 * Tells restartIdleTask whether a cancel will reach a running idle task or a new run must be
	 * started.
	 */
	private volatile boolean idleRunning = false;

	private volatile boolean shutdown = false;

	private volatile ExceptionListener idleExceptionHandler = null;

	private final Runnable idleRunner = new Runnable() {
		public void run() {
			// Cleared first, so a scheduleIdle during this run can queue the next one.
			idleQueued.set(false);
			// Pending work schedules the idle task itself when its count returns to 0, so this run
			// just ends.
			if (shutdown || pendingWork.get() > 0) {
				return;
			}
			// Clears the cancel left by submit or an earlier restart; otherwise the task would
			// stop at its first check.
			idleTask.setCancelled(false);
			// Work that came in before the cancel flag was cleared would not have reached the
			// task; it runs first and starts the idle task again when done.
			if (pendingWork.get() > 0) {
				return;
			}
			idleRunning = true;
			boolean cancelled = false;
			try {
				idleTask.run();
			} catch (CancellationException e) {
				// A cancel is an expected end and is not passed to the exception handler.
				cancelled = true;
			} catch (Throwable e) {
				ExceptionListener handler = idleExceptionHandler;
				if (handler != null) {
					handler.exceptionOccured(e);
				}
			} finally {
				idleRunning = false;
			}
			// A cancel with no work waiting came from restartIdleTask: run it again.
			if ((cancelled || idleTask.isCancelled()) && pendingWork.get() == 0) {
				scheduleIdle();
			}
		}
	};

	/**
	 * @param name          the name of the executor's thread
	 * @param keepAliveTime milliseconds the thread stays alive without work
	 * @param idleTask      the task run while there is no other work
	 */
	public ExecutorWithIdleProcessing(String name, int keepAliveTime, PriorityCompoundCancellableRunnable idleTask) {
		assert idleTask != null;
		this.executor = new SingleThreadExecutor(name, keepAliveTime);
		this.idleTask = idleTask;
	}

	/**
	 * @return the task run while the executor has nothing else to do
	 */
	public PriorityCompoundCancellableRunnable getIdleTask() {
		return idleTask;
	}

	/**
	 * Sets who is told of exceptions thrown by the idle task.
	 */
	public void setIdleProcessingExceptionHandler(ExceptionListener handler) {
		this.idleExceptionHandler = handler;
	}

	/**
	 * @return whether the calling thread is the executor's thread
	 */
	public boolean isCurrentThreadProcessorThread() {
		return executor.isCurrentThreadProcessorThread();
	}

	/**
	 * Checks that the caller runs on the executor's thread, for use in assertions; when it does not,
	 * the calling stack is written to the error stream.
	 */
	public boolean dumpThreadCheck() {
		if (isCurrentThreadProcessorThread()) {
			return true;
		}
		new Throwable("Not on the " + getClass().getSimpleName() + " thread: " + Thread.currentThread().getName()) //$NON-NLS-1$ //$NON-NLS-2$
				.printStackTrace();
		return false;
	}

	/**
	 * Starts the idle task if nothing else is pending and it is not queued already.
	 */
	public void startIdleTask() {
		// The count may change after this check; idleRunner checks it again before running.
		if (pendingWork.get() == 0) {
			scheduleIdle();
		}
	}

	/**
	 * Makes the idle task start over: a running idle task is cancelled, which leaves its current
	 * sub-task queued, and is run again.
	 */
	public void restartIdleTask() {
		if (idleRunning) {
			idleTask.setCancelled(true);
		} else {
			startIdleTask();
		}
	}

	/**
	 * Queues a task to run in the background on the executor's thread with the given priority.
	 */
	public void asyncEngineTask(CancellableRunnable task, Priority priority) {
		// Added before the start so the run that gets queued already holds the task.
		idleTask.addTask(task, priority);
		startIdleTask();
	}

	/**
	 * Runs the callable on the executor's thread and returns its result.
	 */
	public <V, E extends Exception> V syncExecute(final ECallable<V, E> callable) throws E {
		// Runs inline on the executor's own thread: submitting and waiting there would have the
		// single thread wait on itself forever.
		if (isCurrentThreadProcessorThread()) {
			return callable.call();
		}
		try {
			return waitFor(submit(new Callable<V>() {
				public V call() throws Exception {
					return callable.call();
				}
			}));
		} catch (ExecutionException e) {
			// Unwraps the ExecutionException so the caller gets the callable's own exception.
			throw this.<E>rethrow(e.getCause());
		}
	}

	/**
	 * Runs the callable on the executor's thread and returns its result.
	 */
	public <V> V syncExecute(Callable<V> callable) throws Exception {
		if (isCurrentThreadProcessorThread()) {
			return callable.call();
		}
		try {
			return waitFor(submit(callable));
		} catch (ExecutionException e) {
			throw this.<Exception>rethrow(e.getCause());
		}
	}

	/**
	 * Runs the runnable on the executor's thread.
	 */
	public void syncExecute(final Runnable runnable) {
		if (isCurrentThreadProcessorThread()) {
			runnable.run();
			return;
		}
		try {
			waitFor(submit(new Callable<Object>() {
				public Object call() {
					runnable.run();
					return null;
				}
			}));
		} catch (ExecutionException e) {
			throw this.<RuntimeException>rethrow(e.getCause());
		}
	}

	/**
	 * Runs the runnable on the executor's thread without waiting for it.
	 */
	public void execute(final Runnable runnable) {
		// The future is dropped, so an exception from the runnable reaches no caller.
		submit(new Callable<Object>() {
			public Object call() {
				runnable.run();
				return null;
			}
		});
	}

	/**
	 * Kills the thread once its current work is done; no work is taken after this, and work queued
	 * before it is not run: its callers get a CancellationException.
	 */
	protected void shutdown() {
		// The flag is set first so work already queued sees it and throws CancellationException
		// instead of running.
		shutdown = true;
		idleTask.setCancelled(true);
		executor.shutdown();
	}

	private <V> Future<V> submit(final Callable<V> callable) {
		if (shutdown) {
			throw new RejectedExecutionException();
		}
		// Counted before the idle task is cancelled: idleRunner clears the cancel and then reads
		// the count, so it either sees this work or gets the cancel after clearing it.
		pendingWork.incrementAndGet();
		// The idle task gives way; it is started again when the last pending work is done.
		idleTask.setCancelled(true);
		try {
			return executor.submit(new Callable<V>() {
				public V call() throws Exception {
					try {
						// Rechecked on the thread, so work queued before a shutdown ends here with
						// a CancellationException.
						if (shutdown) {
							throw new CancellationException();
						}
						return callable.call();
					} finally {
						// In finally so failing work still lets the idle task start; only the work
						// that brings the count to 0 schedules it.
						if (pendingWork.decrementAndGet() == 0) {
							scheduleIdle();
						}
					}
				}
			});
		} catch (RuntimeException e) {
			// The executor refused the task: the count is undone, or the idle task would never run
			// again.
			pendingWork.decrementAndGet();
			throw e;
		}
	}

	private void scheduleIdle() {
		// compareAndSet keeps at most one idle run queued; the flag is cleared again on refusal so
		// a later call may retry.
		if (!shutdown && idleQueued.compareAndSet(false, true)) {
			try {
				executor.execute(idleRunner);
			} catch (RejectedExecutionException e) {
				idleQueued.set(false);
			}
		}
	}

	/**
	 * Keeps waiting through interrupts, since the work is already queued and counted, and restores
	 * the interrupt flag when done.
	 */
	private static <V> V waitFor(Future<V> future) throws ExecutionException {
		boolean interrupted = false;
		try {
			while (true) {
				try {
					return future.get();
				} catch (InterruptedException e) {
					interrupted = true;
				}
			}
		} finally {
			if (interrupted) {
				Thread.currentThread().interrupt();
			}
		}
	}

	@SuppressWarnings("unchecked")
	private <E extends Exception> E rethrow(Throwable cause) throws E {
		if (cause instanceof Error) {
			throw (Error) cause;
		}
		// The cast to E is erased, so the cause is thrown as it is, whatever its type.
		throw (E) cause;
	}
}
