/*
 * Reads a stream of tagged records on its own background thread, which the constructor starts at
 * once, and hands each record header to a Listener through enqueue. The thread opens the
 * ReportStream, wraps it in a RecordReader and loops over headers until end of input, an end tag,
 * or enqueue returning false. Connection and parse failures are reported through setError with the
 * Errors connection-failed text. After a normal return or any caught failure, a final
 * enqueue(null) follows.
 */
package com.torvevia.crystalreports.viewer.core;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class TSLVReader implements Runnable
{
    ReportStream source;
    Errors listener;
    Listener handler;

    private Thread thread;

    /**
     * Shared by all instances, so each reader's thread gets its own number in its name.
     */
    private static int threadCounter = 1;
    private int threadId;

    public TSLVReader(
        ReportStream source, Listener handler, Errors listener)
    {
        this("TSLVReader", source, handler, listener);
    }

    TSLVReader(String threadGroup, ReportStream source, Listener handler, Errors listener)
    {
        threadId = threadCounter++;

        this.source = source;
        this.handler = handler;
        this.listener = listener;

        thread = new Thread(this, threadGroup + " #" + threadId);
        thread.setPriority(Thread.NORM_PRIORITY - 1);
        thread.start();
    }

    public void run()
    {
        try
        {
            readStream();
        }
        catch (ThreadDeath death)
        {
            // ThreadDeath is rethrown so a stopped thread ends, and it then skips the final
            // enqueue(null).
            throw death;
        }
        catch (Throwable exc)
        {
            System.err.println("Couldn't read stream:");
            exc.printStackTrace();
        }

        // null marks the end of the record sequence for the handler.
        handler.enqueue(null);
    }

    void readStream()
    {
        if (source == null)
        {
            handler.setError(listener.connFailedText);
            return;
        }

        InputStream stream = null;

        try
        {
            stream = source.openStream();

            // A null stream ends reading without setting an error, and the finally block still
            // disposes the source.
            if (stream == null)
                return;

            readFrom(stream);
        }
        catch (Exception exc)
        {
            handler.setError(listener.connFailedText);
            System.err.println("Exception: " + exc);
            exc.printStackTrace();
        }
        finally
        {
            try
            {
                if (stream != null)
                    stream.close();
            }
            catch (IOException exc) {}

            // Runs on every path past the null-source check, after the stream is closed.
            source.dispose();
        }
    }

    void readFrom(InputStream raw)
    {
        RecordReader stream = new RecordReader(raw);

        if (!readRecords(stream))
        {
            System.err.println("Bad TSLV stream.");
            handler.setError(listener.connFailedText);
        }

        try
        {
            stream.close();
        }
        catch (IOException exc) {}
    }

    private boolean readRecords(RecordReader stream)
    {
        while (true)
        {
            try
            {
                // Next header

                ValueReader record =
                    new ValueReader();

                // false from readRecordHeader means there are no more headers, which counts as a
                // clean end.
                if (!stream.readRecordHeader(record))
                    return true;

                // Tag 3338 ends the stream.
                if (record.tag == 3338)
                    return true;

                // Tell the viewer that we've got a record
                // parsed and ready for interpretation.
                if (!handler.enqueue(record))
                    break;
            }
            catch (EOFException eexc)
            {
                // Reaching end of file between records is treated as a clean end, not an error.
                return true;
            }
            catch (IOException exc)
            {
                System.err.println("Couldn't read TSLV record:");
                exc.printStackTrace();
                return false;
            }
        }

        // Reached when the handler refuses a record; it still counts as success, so no error is
        // set.
        return true;
    }

}
