/*
 * Reads records from a report stream on a background thread that the constructor starts, and hands
 * each record to a sink whose answer decides whether reading goes on. run opens the source, wraps
 * it in a record reader and loops over record headers, one fresh ValueReader per record. Unless
 * the thread dies, it then enqueues null to mark the end. Connection failures go to the error
 * listener and, as localized text, to the sink.
 */
package com.torvevia.crystalreports.viewer.core;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class ReaderTask implements Runnable {
    public ReaderTask(final Context errorListener, final ReportStream stream, final ViewerOptions viewerOptions, final LocaleStrings options) {
        this("TSLVReader", errorListener, stream, viewerOptions, options);
    }

    ReaderTask(final String str, final Context errorListener, final ReportStream source, final ViewerOptions recordSink, final LocaleStrings options) {
        this.errorListener = errorListener;
        this.source = source;
        this.recordSink = recordSink;
        this.options = options;
        (this.thread = new Thread(this, str + " #" + this.instanceId)).setPriority(4);
        this.thread.start();
    }

    @Override
    public void run() {
        try {
            this.readStream();
        }
        catch (ThreadDeath threadDeath) {
            throw threadDeath;
        }
        catch (Throwable t) {
            System.err.println("Couldn't read stream:");
            t.printStackTrace();
        }
        this.recordSink.enqueue(null);
    }

    void readStream() {
        if (this.source == null) {
            this.recordSink.reportError(this.options.connFailedText);
            return;
        }
        InputStream openStream = null;
        try {
            openStream = this.source.openStream();
            // A null stream ends reading quietly with no error reported, though the finally block
            // still disposes of the source.
            if (openStream == null) {
                return;
            }
            this.readStream(openStream);
        }
        catch (Exception ex) {
            this.errorListener.fail(ex);
            this.recordSink.reportError(this.options.connFailedText);
            System.err.println("Exception: " + ex);
            ex.printStackTrace();
        }
        finally {
            try {
                if (openStream != null) {
                    openStream.close();
                }
            }
            catch (IOException ignored) {}
            // Disposal runs even when opening failed, after any opened stream has been closed.
            this.source.dispose();
        }
    }

    void readStream(final InputStream inputStream) {
        final RecordReader recordReader = new RecordReader(inputStream);
        if (!this.readRecords(recordReader)) {
            System.err.println("Bad TSLV stream.");
        }
        try {
            recordReader.close();
        }
        catch (IOException ex) {}
    }

    // Reads records until the stream ends, an end tag arrives or the sink refuses a record.
    private boolean readRecords(final RecordReader recordReader) {
        try {
            ValueReader tslvRecordInput;
            do {
                // Each enqueued record gets its own ValueReader, so handing one to the sink never
                // shares it with the next header.
                tslvRecordInput = new ValueReader();
                if (!recordReader.readRecordHeader(tslvRecordInput)) {
                    return true;
                }
                // A record with this tag stops reading without being enqueued.
                if (tslvRecordInput.tag == 3338) {
                    return true;
                }
            }
            while (this.recordSink.enqueue(tslvRecordInput));
            return true;
        }
        catch (EOFException ex) {
            return true;
        }
        catch (IOException ex) {
            this.errorListener.fail(ex);
            System.err.println("Couldn't read TSLV record:");
            ex.printStackTrace();
            return false;
        }
    }

    Context errorListener;
    ReportStream source;
    ViewerOptions recordSink;
    LocaleStrings options;
    private Thread thread;
    private static int instanceCount = 1;
    private int instanceId;

    {
        // Each instance takes the next number from the shared counter, which starts at 1, for its
        // thread name.
        this.instanceId = ReaderTask.instanceCount++;
    }
}
