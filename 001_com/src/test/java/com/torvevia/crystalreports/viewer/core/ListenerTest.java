/*
 * Checks that a Listener adds itself to the context's active jobs when it is built, runs the
 * records queued to it on its own thread, and removes itself once the end of its records has been
 * queued. It also checks that cancel ends a thread that is waiting for another page.
 */
package com.torvevia.crystalreports.viewer.core;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

public class ListenerTest
{
	/**
	 * Records what the context is told, so the tests can check when a job joins and leaves the
	 * active set.
	 */
	private final Vector jobs = new Vector();

	private final Context context = new Context()
	{
		public void addActiveJob(ViewerCallback job) { jobs.addElement(job); }
		public void removeActiveJob(ViewerCallback job) { jobs.removeElement(job); }
	};

	@Test
	public void recordsAreDispatchedAndEndOfRecordsFinishesTheJob() throws Exception
	{
		Listener consumer = new Listener(null, context) { };
		assertTrue(jobs.contains(consumer));
		// an end-of-file object record (tag 0) is handled by its E_Object class
		ValueReader record = new ValueReader();
		record.tag = 0;
		assertTrue(consumer.enqueue(record));
		assertTrue(consumer.enqueue(null));
		// Polls for up to 2 seconds (200 x 10 ms), because the records are handled on the
		// listener's own thread.
		for (int i = 0; i < 200 && !consumer.isDone(); i++)
			Thread.sleep(10);
		assertTrue(consumer.isStarted());
		assertTrue(consumer.isDone());
		assertFalse(jobs.contains(consumer));
	}

	@Test
	public void cancellingAJobThatWaitsForAnotherPageEndsItsThread() throws Exception
	{
		Listener consumer = new Listener(null, context) { };
		// the end of a page's records: the job waits for another page
		assertTrue(consumer.enqueue(null));
		consumer.cancel();
		// The timeout makes a thread that hangs fail the assertion instead of blocking the test
		// run.
		consumer.thread.join(5000);
		assertFalse("the job's thread still runs after cancel", consumer.thread.isAlive());
	}
}
