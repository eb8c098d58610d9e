/*
 * Reads TSLV records from a StreamSource on a background thread that the constructor starts, and
 * hands each record to an Event2 callback. run calls readAll, which opens the stream and reads
 * records through a TslvInputStream until the stream ends, a stop record appears or the callback
 * refuses one. The stream is then closed and the source released, and failures are reported with
 * settings.readError.
 */
package com.torvevia.crystalreports.viewer.core;

import java.io.IOException;
import java.io.InputStream;

public class HttpDocumentLoader implements Runnable {

	StreamSource source;
	CoreStrings settings;

	Event2 callback;

	private Thread thread;
	/**
	 * Shared by all loaders, so each one gets its own number in its thread name, starting at 1.
	 */
	private static int threadCount = 1;
	private int threadNumber;

	public HttpDocumentLoader(StreamSource source, Event2 callback, CoreStrings settings)
	{
		this("TSLVReader", source, callback, settings);
	}

	HttpDocumentLoader(String name, StreamSource source, Event2 callback, CoreStrings settings)
	{
		this.threadNumber = threadCount++;
		this.source = source;
		this.callback = callback;
		this.settings = settings;
		// The thread starts as soon as the fields it reads are set, so creating a loader begins
		// the read; it runs one step below normal priority.
		thread = new Thread(this, name+" #"+threadNumber);
		thread.setPriority(Thread.NORM_PRIORITY-1);
		thread.start();
	}

	public void run( )
	{
		try {
			readAll();
		} catch (ThreadDeath td) {
			throw td;
		} catch (Throwable ex) {
			System.err.println("Couldn't read stream:");
			ex.printStackTrace();
		}
		// A null record follows every read, whether it succeeded, failed or was refused, which
		// marks the end of the data; only a rethrown ThreadDeath skips it.
		callback.submitRecord(null);
	}



	void readAll()
	{
		if (source == null)
		{
			callback.reportError(settings.readError);
		} else {
			InputStream is = null;
			try {
				is = source.openStream();
				// A null stream ends the read with no error, and the finally block still releases
				// the source.
				if (is==null) return;

				readStream(is);
			} catch (Exception ex) {
				callback.reportError(settings.readError);
			} finally {
				try { if (is!=null) is.close(); }
				catch (IOException ex) { }
				source.release();
			}
		}
	}

	void readStream(InputStream is)
	{
		TslvInputStream reader = new TslvInputStream(is);
		boolean v = readRecords(reader);
		if (!v)
			System.err.println("Bad TSLV stream.");
		try {
			reader.close();
		} catch (IOException closeIOE) {
		}
	}

	private boolean readRecords(TslvInputStream reader)
	{
		try {
			TSLVRecord next;

			do {
				next = new TSLVRecord();
				if (!reader.readRecord(next)) {
					return true;
				}
				// A record whose xorKey is 3338 ends reading as a success and is not submitted.
				if (next.xorKey == 3338) {
					return true;
				}

				// stop once the callback accepts no more records
				if (!callback.submitRecord(next)) break;

			} while (true);
		} catch (IOException err) {
			System.err.println("Couldn't read TSLV record:");
			err.printStackTrace();
			callback.reportError(settings.readError);
			return false;
		}
		return true;
	}

}
