/*
 * Runs a worker thread that takes records from a queue and processes them until input ends, a
 * record goes unhandled, an error occurs or the consumer is cancelled. The constructor registers
 * with the ConsumerRegistry and starts the thread. Producers call enqueue, and run drains the
 * queue through takeRecord and processRecord. The queue object is also the monitor that guards
 * stopped, so enqueue and cancel wake a blocked takeRecord. When the loop ends, every observer is
 * notified. Subclasses override processRecord and describeDefault.
 */
package com.torvevia.crystalreports.viewer.core;

import java.util.Enumeration;
import java.util.Vector;

public abstract class RecordConsumer implements Runnable, RecordStatus
{
    public static final int CODE_NONE = 0;
    public static final int CODE_PARAMS = 52;
    public static final int CODE_STREAM = 54;
    public static final int CODE_ARRAY = 55;
    public static final int CODE_IGNORE = 545;

    /**
     * A class-wide counter that gives each consumer a distinct number, starting at 1, used in its
     * thread name and its description.
     */
    private static int nextId = 1;

    int instanceId;
    ViewerHost viewer;
    ConsumerRegistry registry;
    boolean started;
    boolean done;
    boolean stopped;

    private String errorMessage = null;
    private boolean verbose;
    Thread thread;
    private Object payload;
    private Vector observers = new Vector();
    private Vector queue = new Vector();

    public RecordConsumer(ViewerHost viewer, ConsumerRegistry registry)
    {
        this("RecordConsumer", viewer, registry);
    }

    RecordConsumer(String name, ViewerHost viewer, ConsumerRegistry registry)
    {
        instanceId = nextId++;
        this.viewer = viewer;
        this.registry = registry;
        // Registration comes before the thread starts, so the registry holds the consumer before
        // any record is processed.
        this.registry.register(this);

        thread = new Thread(this, name + " #" + instanceId);
        thread.setPriority(Thread.NORM_PRIORITY - 1);
        thread.start();
    }

    public ViewerHost getViewer()
    {
        return viewer;
    }

    public ReportStrings getState()
    {
        return viewer.getState();
    }

    public ConsumerRegistry getRegistry()
    {
        return registry;
    }

    public boolean isStarted()
    {
        return started;
    }

    public boolean isDone()
    {
        return done;
    }

    public boolean isStopped()
    {
        return stopped;
    }

    public void setVerbose(boolean verbose)
    {
        this.verbose = verbose;
    }

    /**
     * Always marks the consumer done. The message goes to the viewer status when verbose is set,
     * and to standard output otherwise.
     */
    public void setErrorMessage(String error)
    {
        errorMessage = error;

        if (verbose)
            viewer.showStatus(errorMessage);

        else
            System.out.println(errorMessage);

        done = true;
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }

    public boolean hasError()
    {
        return errorMessage != null;
    }

    public Object getPayload()
    {
        return payload;
    }

    public void setPayload(Object payload)
    {
        this.payload = payload;
    }

    public void addObserver(RecordObserver observer)
    {
        observers.addElement(observer);
    }

    public void removeObserver(RecordObserver observer)
    {
        observers.removeElement(observer);
    }

    /**
     * Iterates a clone, so observers may add or remove observers during notification. An exception
     * from one observer is logged and the rest still run, while ThreadDeath is rethrown.
     */
    public void notifyObservers()
    {
        Enumeration e = ((Vector)observers.clone()).elements();

        for (; e.hasMoreElements();)
        {
            RecordObserver observer = (RecordObserver)e.nextElement();

            try
            {
                observer.onRecord(this);
            }

            catch (ThreadDeath e2)
            {
                throw e2;
            }

            catch (Throwable e1)
            {
                System.err.println("Problem notifying record observers:");
                e1.printStackTrace();
            }
        }
    }

    /**
     * Waits, ignoring interrupts, until a record is queued or the consumer is stopped. Once
     * stopped it returns null even when records are still queued.
     */
    Record takeRecord()
    {
        synchronized (queue)
        {
            for (; queue.size() == 0 && !stopped;)
                try
                {
                    queue.wait();
                }

                catch (InterruptedException e) {}

            if (stopped)
                return null;

            Record result = (Record)queue.firstElement();
            queue.removeElementAt(0);
            return result;
        }
    }

    /**
     * Once cancelled it returns false and drops the record; otherwise it appends the record and
     * wakes the worker.
     */
    public boolean enqueue(Record record)
    {
        synchronized (queue)
        {
            if (stopped)
            {
                queue.notifyAll();
                return false;
            }

            queue.addElement(record);
            queue.notifyAll();
            return true;
        }
    }

    /**
     * A null record marks the consumer done, unregisters it and returns false. A reader whose
     * value names an E_Object class is built and initialised, and returns true even when
     * initialisation fails, which is only logged. Anything else returns false so that subclasses
     * can try it.
     */
    boolean processRecord(Record record)
    {
        if (record == null)
        {
            done = true;
            registry.unregister(this);
            return false;
        }

        started = true;

        if (record instanceof TslvRecordReader)
        {
            TslvRecordReader reader = (TslvRecordReader)record;
            String className = E_Object.getClassName(reader.value);

            if (className == null)
                return false;

            E_Object object = E_Object.newESubclass(reader.value);

            if ((object == null) || !object.init(reader, this))
                System.err.println(
                    "Couldn't initialize an '" + className + "' object."
                    );

            return true;
        }

        else
            return false;
    }

    String describeDefault()
    {
        return "RecordConsumer #" + instanceId;
    }

    public void run()
    {
        for (;;)
            try
            {
                for (;;)
                {
                    Record record = takeRecord();

                    // A record stops the loop when it was not handled; end of input (null) stops it
                    // only when processRecord returns true, false waits for another page. A
                    // cancelled consumer stops, since takeRecord then only returns null.
                    if ((processRecord(record) == (record == null)) || stopped)
                        break;
                }

                break;
            }

            catch (ThreadDeath e)
            {
                throw e;
            }

            catch (Throwable e1)
            {
                // A failure after cancel is not reported: the inner loop is entered again and ends
                // at its stopped check.
                if (stopped)
                    continue;

                System.err.println("Couldn't process record:");
                e1.printStackTrace();

                try
                {
                    // Cancelling first means takeRecord cannot block again; the null record then
                    // sets done and unregisters.
                    cancel();
                    processRecord(null);
                }

                catch (ThreadDeath e2)
                {
                    throw e2;
                }

                catch (Throwable e3)
                {
                    if (!stopped)
                    {
                        System.err.println("Problem while stopping record processing:");
                        e3.printStackTrace();
                    }
                }

                break;
            }

        // Runs on the worker thread after the loop has ended, whichever way it ended, except when
        // ThreadDeath escapes.
        notifyObservers();
    }

    public String describe()
    {
        return describeDefault();
    }

    /**
     * Sets stopped under the queue lock and wakes the worker. From then on takeRecord returns null
     * and enqueue refuses records.
     */
    public void cancel()
    {
        synchronized (queue)
        {
            stopped = true;

            if (payload != null)
                System.err.println("Record reading cancelled.");

            queue.notifyAll();
        }
    }
}
