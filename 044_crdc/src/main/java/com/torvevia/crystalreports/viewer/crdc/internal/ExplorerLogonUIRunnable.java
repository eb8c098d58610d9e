package com.torvevia.crystalreports.viewer.crdc.internal;

import com.torvevia.crystalreports.viewer.crdc.Messages;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Shows progress while waiting for a connection to be established.
 *
 */
public class ExplorerLogonUIRunnable implements IRunnableWithProgress {
	
	private final static long POLLING_TIME = 2000;

	private String sessionId = null;
	private boolean anonymous = false;
	private PolestarHelper polestar;
	private boolean cancelled;
	
	/**
	 * Constructor.
	 * 
	 * @param i_polestar helper used to obtain the session
	 * @param anonymous whether to log on anonymously
	 */
	ExplorerLogonUIRunnable(PolestarHelper i_polestar, boolean anonymous) {		
		this.anonymous = anonymous;
		polestar = i_polestar;
	}

	/**
	 * Logon runs on a worker thread while this thread polls, so a cancel can be noticed between
	 * polls.
	 */
	public void run(final IProgressMonitor monitor) throws InterruptedException {

		monitor.beginTask(Messages.logging_in, 100);
		
		Thread t = new Thread(new CommunicationThread());
		t.start();

		// Poll until the communication thread finishes or the user cancels.

		int worked = 0;
		while (t.isAlive()) {
			// Each poll waits 2 seconds and adds one of 100 work units, so the bar stops at 100
			// after about 200 seconds while waiting goes on.
			Thread.sleep(POLLING_TIME);
			if (worked < 100) {
				monitor.worked(1);
				worked++;
			}
			if (monitor.isCanceled()) {
				// Cancelling stops the wait only; the worker thread keeps running and may still
				// set sessionId afterwards.
				cancelled = true;
				break;
			}
		}
		
		if (!monitor.isCanceled()) {
			monitor.done();
			// check if the sessionID or an error came back; the caller will check
		}
		
	}

	
	/**
	 * Just the communication piece. This gets run in a separate thread.
	 */
	class CommunicationThread implements Runnable {
		public void run() {
		    // sessionId is written from the worker thread; the caller reads it after run returns.
		    sessionId = polestar.getNewSessionID(anonymous);
		}
	}

	
	public String getSessionId() { return sessionId; }
	
	public boolean isCancelled() { return cancelled; }
	
	public String getError() {
		return polestar.getError();
	}
	
}
