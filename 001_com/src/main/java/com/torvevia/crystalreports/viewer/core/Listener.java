/*
 * Base for record consumers that each run on their own thread. The thread is started as soon as
 * the object is built, and the object is registered as an active job of its context. Producers
 * call enqueue to append records. The thread takes them one at a time in nextRecord and passes
 * each to processRecord, which turns tagged ValueReader records into objects and initializes them.
 * A null record marks the end of a page, and cancel wakes the waiting thread so it stops. When the
 * loop ends, every registered PageListener is told through notifyObservers.
 */
package com.torvevia.crystalreports.viewer.core;

import java.util.Enumeration;
import java.util.Vector;

public abstract class Listener implements Runnable, ViewerCallback {
	public final static int NO_MESSAGE = 0;
	public final static int WARNING_CODE_52 = 52;
	public final static int WARNING_CODE_54 = 54;
	public final static int WARNING_CODE_55 = 55;
	public final static int INFO_CODE_545 = 545;

	/**
	 * Gives each consumer a distinct number, used in its thread name and in describe.
	 */
	private static int nextThreadNumber = 1;

	int threadNumber;

	Viewer host;
	Context connection;

	boolean started;
	boolean done;
	boolean cancelled;

	private String errorMessage = null;
	private boolean showErrors;
	Thread thread;
	private Object data;
	private Vector observers = new Vector();
	private Vector queue = new Vector();

	public Listener(Viewer host, Context connection) {
		this("RecordConsumer", host, connection);
	}

	Listener(String threadName, Viewer host, Context connection) {
		threadNumber = nextThreadNumber++; // auto increment

		this.host = host;
		this.connection = connection;
		this.connection.addActiveJob(this);

		thread = new Thread(this, threadName + " #" + threadNumber);
		thread.setPriority(Thread.NORM_PRIORITY - 1);
		thread.start();
	}

	public Viewer getHost() {
		return host;
	}

	public Errors getCoreStrings2() {
		return host.getCoreStrings();
	}

	public Context getConnection() {
		return connection;
	}

	public boolean isStarted() {
		return started;
	}

	public boolean isDone() {
		return done;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setShowErrors(boolean showErrors) {
		this.showErrors = showErrors;
	}

	/**
	 * Sends the text to the host when showErrors is set and otherwise prints it to standard
	 * output. Either way the consumer is marked done, and hasError becomes true for any non-null
	 * text.
	 */
	public void setError(String errorText) {
		errorMessage = errorText;
		if (showErrors) {
			host.showErrorMessage(errorMessage);
		} else {
			System.out.println(errorMessage);
		}
		done = true;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public boolean hasError() {
		return errorMessage != null;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public void addObserver(PageListener rp) {
		observers.addElement(rp);
	}

	public void removeObserver(PageListener rp) {
		observers.removeElement(rp);
	}

	/**
	 * Iterates over a clone, so observers may add or remove themselves during notification. A
	 * failing observer is logged and the rest are still called. ThreadDeath is rethrown.
	 */
	public void notifyObservers() {
		for (Enumeration e = ((Vector) observers.clone()).elements(); e
				.hasMoreElements();) {
			PageListener item = (PageListener) e.nextElement();
			try {
				item.handleConsumer(this);
			} catch (ThreadDeath exp) {
				throw exp;
			} catch (Throwable exp) {
				System.err.println("Problem notifying record observers:");
				exp.printStackTrace();
			}
		}
	}

	/**
	 * Blocks until a record is queued or the consumer is cancelled. After a cancel it returns null
	 * even if records remain queued. An interrupt is swallowed and the wait resumes.
	 */
	RecordSource nextRecord() {
		Object data = null;
		synchronized (queue) {
			while (queue.size() == 0 && !cancelled) {
				try {
					queue.wait();
				} catch (InterruptedException exp) { /* ignored */
				}
			}
			if (cancelled) {
				return null;
			}
			data = (RecordSource) queue.firstElement();
			queue.removeElementAt(0);
		}
		return (RecordSource) data;
	}

	public boolean enqueue(RecordSource record) {
		synchronized (queue) {
			if (cancelled) {
				queue.notifyAll();
				return false;
			}
			queue.addElement(record);
			queue.notifyAll();
		}
		return true;
	}

	boolean processRecord(RecordSource record) {
		/**
		 * For a record, true means it was handled and processing goes on; for
		 * the end of records, false means processing goes on.
		 */
		if (record == null) { // end of records on this page
			done = true;
			connection.removeActiveJob(this);
			return false; // just in case a new page is coming
		}
		started = true;

		if (record instanceof ValueReader) {
			ValueReader rr = (ValueReader) record;
			// A tag with no class name is not one of these objects, so false leaves it to a
			// subclass.
			String className = E_Object.getClassName(rr.tag);
			if (className == null) {
				return false; // not an E_Object
			}
			E_Object ro = E_Object.newESubclass(rr.tag);
			// A failure to build or initialize the object is only logged; the record still counts
			// as handled.
			if (ro == null || !ro.init(rr, this)) {
				System.err.println("Couldn't initialize an '" + className
						+ "' object.");
			}
			return true;
		}
		return false;
	}

	String describe() {
		return "RecordConsumer #" + threadNumber;
	}

	public void run() {
		for (;;) {
			RecordSource record = null;
			try {
				record = nextRecord();
				// A non-null record stops the loop when it was not handled. A null record stops it
				// only when processRecord returns true; false means wait for another page. A
				// cancelled consumer stops, since nextRecord then only returns null.
				if (processRecord(record) == (record == null) || cancelled) {
					break;
				}
			} catch (ThreadDeath exp) {
				throw exp;
			} catch (Throwable exp) { // Don't raise exception;
				// leave remainder of report unprocessed.
				if (cancelled) {
					// After a cancel the exception is ignored and the loop goes back to
					// nextRecord, which now returns null, and the cancelled flag ends the loop.
					continue;
				}
				System.err.println("Couldn't process record:");
				exp.printStackTrace();
				try {
					// Cancels first so enqueue refuses further records, then runs end-of-records
					// handling so the consumer is marked done and removed from its context.
					cancel();
					processRecord(null);
				} catch (ThreadDeath exp1) {
					throw exp1;
				} catch (Throwable exp1) {
					if (!cancelled) {
						System.err
								.println("Problem while stopping record processing:");
						exp1.printStackTrace();
					}
				}
				break;
			}
		}
		// Reached on every exit from the loop, including errors and cancellation, but not when
		// ThreadDeath propagates.
		notifyObservers();
	}

	public String getDescription() {
		return describe();
	}

	/**
	 * Sets the flag under the queue lock and wakes any waiter. Later enqueue calls return false.
	 */
	public void cancel() {
		synchronized (queue) {
			cancelled = true;
			if (data != null) {
				System.err.println("Record reading cancelled.");
			}
			queue.notifyAll();
		}
	}
}
