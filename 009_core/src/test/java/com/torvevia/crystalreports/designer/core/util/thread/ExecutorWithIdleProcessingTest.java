/*
 * Tests the executor that runs work on its own processor thread, and the prioritised idle runnable
 * it runs when started. Each test gets a new executor sharing the idle runnable field, and shuts
 * it down afterwards. syncExecute runs a callable on the processor thread and rethrows its checked
 * exception. Idle tasks run highest priority first, a task removed by id never runs, and a task
 * replaced under its id while a task is running runs once. Work still queued when the executor
 * shuts down is cancelled, and its waiting caller gets a CancellationException.
 */
package com.torvevia.crystalreports.designer.core.util.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dranetor.reports.common.IThreadProtector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

public class ExecutorWithIdleProcessingTest {

	/**
	 * Tasks added here run only after startIdleTask, or when run is called directly.
	 */
	private final PriorityCompoundCancellableRunnable idle = new PriorityCompoundCancellableRunnable();

	private final ExecutorWithIdleProcessing executor = new ExecutorWithIdleProcessing("test", 1000, idle);

	@After
	public void shutdown() {
		executor.shutdown();
	}

	@Test
	public void syncExecuteRunsOnTheExecutorThread() throws Exception {
		// The test thread is not the processor thread; inside syncExecute the same check must be
		// true.
		assertFalse(executor.isCurrentThreadProcessorThread());
		Boolean onThread = executor.syncExecute(new IThreadProtector.ECallable<Boolean, RuntimeException>() {
			public Boolean call() {
				return Boolean.valueOf(executor.isCurrentThreadProcessorThread());
			}
		});
		assertTrue(onThread.booleanValue());
	}

	@Test
	public void syncExecutePassesTheExceptionOn() {
		try {
			// The callable's checked exception type is IOException, so syncExecute throws it to
			// the caller with its message intact.
			executor.syncExecute(new IThreadProtector.ECallable<Object, java.io.IOException>() {
				public Object call() throws java.io.IOException {
					throw new java.io.IOException("broken");
				}
			});
			fail();
		} catch (java.io.IOException e) {
			assertEquals("broken", e.getMessage());
		}
	}

	@Test
	public void idleTasksRunByPriority() throws Exception {
		final List<String> order = Collections.synchronizedList(new ArrayList<String>());
		final CountDownLatch done = new CountDownLatch(3);
		// Blocks the thread so that all three tasks are queued before the idle task starts.
		final CountDownLatch gate = new CountDownLatch(1);
		// Occupies the executor until the gate opens, so all three tasks are queued before any
		// idle work starts.
		executor.execute(new Runnable() {
			public void run() {
				try {
					gate.await();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		});
		// Added lowest priority first, so the expected order NOW, PAGE_GEN, UNKNOWN comes from
		// priority, not insertion.
		idle.addTask(task("unknown", order, done), Priority.UNKNOWN);
		idle.addTask(task("pagegen", order, done), Priority.PAGE_GEN);
		idle.addTask(task("now", order, done), Priority.NOW);
		gate.countDown();
		executor.startIdleTask();
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertEquals(List.of("now", "pagegen", "unknown"), order);
	}

	@Test
	public void aRemovedTaskDoesNotRun() throws Exception {
		final List<String> order = Collections.synchronizedList(new ArrayList<String>());
		final CountDownLatch done = new CountDownLatch(1);
		// Registered under the id and then removed by it; no latch is passed because this task is
		// never expected to run.
		idle.replaceTask(task("old", order, null), Priority.UNKNOWN, "id");
		idle.removeTask("id");
		idle.addTask(task("kept", order, done), Priority.UNKNOWN);
		executor.startIdleTask();
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertEquals(List.of("kept"), order);
	}

	/** A task replaced under its id while the idle task is busy runs once, not once for each replacement. */
	@Test
	public void aTaskReplacedWhileTheIdleTaskWorksRunsOnce() {
		final List<String> order = Collections.synchronizedList(new ArrayList<String>());
		final CancellableRunnable lastPage = task("lastPage", order, null);
		// The NOW task runs first and replaces lastPage twice under the same id while the idle
		// runnable is busy; run is called on the test thread, with no executor.
		idle.replaceTask(lastPage, Priority.PAGE_GEN, "lastPage");
		idle.addTask(new AbstractCancellableRunnable() {
			@Override
			protected void doWork() {
				idle.replaceTask(lastPage, Priority.PAGE_GEN, "lastPage");
				idle.replaceTask(lastPage, Priority.PAGE_GEN, "lastPage");
			}
		}, Priority.NOW);
		idle.run();
		assertEquals(List.of("lastPage"), order);
	}

	@Test
	public void workQueuedBeforeShutdownIsCancelledNotRun() throws Exception {
		final CountDownLatch gate = new CountDownLatch(1);
		final List<String> order = Collections.synchronizedList(new ArrayList<String>());
		executor.execute(new Runnable() {
			public void run() {
				try {
					gate.await();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		});
		// syncExecute blocks its caller, so the call happens on another thread while the test
		// thread shuts the executor down.
		Thread caller = new Thread(new Runnable() {
			public void run() {
				try {
					executor.syncExecute(new Runnable() {
						public void run() {
							order.add("ran");
						}
					});
					order.add("returned");
				} catch (CancellationException e) {
					order.add("cancelled");
				}
			}
		});
		caller.start();
		// The caller waits for its work, queued behind the blocked thread.
		for (int i = 0; i < 500 && caller.getState() != Thread.State.WAITING; i++) {
			Thread.sleep(10);
		}
		// Shutdown comes before the gate opens, so the queued work is cancelled and neither runs
		// nor lets syncExecute return normally.
		executor.shutdown();
		gate.countDown();
		caller.join(5000);
		assertEquals(List.of("cancelled"), order);
	}

	/**
	 * The latch may be null for tasks nobody waits on.
	 */
	private static CancellableRunnable task(final String name, final List<String> order, final CountDownLatch done) {
		return new AbstractCancellableRunnable() {
			@Override
			protected void doWork() {
				order.add(name);
				if (done != null) {
					done.countDown();
				}
			}
		};
	}
}
