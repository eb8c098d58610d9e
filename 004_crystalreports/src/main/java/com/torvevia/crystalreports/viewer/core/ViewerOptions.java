/*
 * Abstract consumer that registers itself with a RecordRegistry and then processes queued
 * RecordSource items on a worker thread it starts itself. Producers call enqueue. The worker takes
 * records in FIFO order through takeNextRecord and turns each ValueReader into an E_Object chosen
 * by its tag. When the loop ends, the worker notifies every ViewerCallback observer. cancel and
 * cancelRecords set stopped under the queue lock and wake the worker, which then returns without
 * draining the records still queued.
 */
package com.torvevia.crystalreports.viewer.core;

import java.util.Enumeration;
import java.util.Vector;

// Consumes queued records on its own worker thread and notifies
// observers once processing has ended.

public abstract class ViewerOptions implements Runnable, RecordConsumer {
    public static final int TYPE_NONE = 0x0000;
    public static final int TYPE_FIRST = 0x0034;
    public static final int TYPE_SECOND = 0x0036;
    public static final int TYPE_THIRD = 0x0037;
    public static final int TYPE_LAST = 0x0221;

    private static int nextInstanceId = 1;
    /**
     * Ids start at 1 and appear in the thread name, for example "RecordConsumer #1".
     */
    int instanceId = nextInstanceId++;
    Owner listener;
    RecordRegistry registry;
    boolean processing;
    private String errorText = null;
    private boolean forwardErrors;

    Thread worker;

    private Context currentRequest;
    private Object context;
    private Vector observers = new Vector();
    private Vector queue = new Vector();
    boolean done;
    boolean stopped;

    public ViewerOptions(Owner listener, RecordRegistry registry) {
        this("RecordConsumer", listener, registry);
    }

    ViewerOptions(String subclass, Owner listener, RecordRegistry registry) {
        this.listener = listener;
        this.registry = registry;
        this.registry.register(this);

        worker = new Thread(this, subclass + " #" + instanceId);
        worker.setPriority(Thread.NORM_PRIORITY - 1);
        // The thread starts at once, at one step below normal priority, and blocks in
        // takeNextRecord until a record is queued or processing stops.
        worker.start();
    }

    public Owner getListener() {
        return listener;
    }

    public Monitor getDataSource() {
        return listener.getRecordSource();
    }

    public RecordRegistry getRegistry() {
        return registry;
    }

    public boolean isProcessing() {
        return processing;
    }

    public boolean isDone() {
        return done;
    }

    void cancel() {
        synchronized (queue) {
            // Setting stopped and notifying under the queue lock wakes a worker waiting in
            // takeNextRecord, which then returns null.
            stopped = true;
            queue.notifyAll();
        }

        if (currentRequest != null) {
            currentRequest.complete();
        }
    }

    public boolean isStopped() {
        return stopped;
    }

    public void setForwardErrors(boolean on) {
        forwardErrors = on;
    }

    public void reportError(String source) {
        errorText = source;

        if (forwardErrors) {
            listener.showMessage(errorText);
        } else {
            System.out.println(errorText);
        }

        // After this both hasError and isDone return true.
        done = true;
    }

    public String getErrorText() {
        return errorText;
    }

    public boolean hasError() {
        return errorText != null;
    }

    public Context getCurrentRequest() {
        return currentRequest;
    }

    public void setCurrentRequest(Context request) {
        currentRequest = request;
    }

    public Object getContext() {
        return context;
    }

    public void setContext(Object context) {
        this.context = context;
    }

    public void addObserver(ViewerCallback observer) {
        observers.addElement(observer);
    }

    public void removeObserver(ViewerCallback observer) {
        observers.removeElement(observer);
    }

    public void notifyObservers() {
        // Works from a snapshot, so observers may add or remove themselves inside handle. An
        // observer's exception is logged and the rest are still called, while ThreadDeath is
        // rethrown so the thread can still be stopped.
        Enumeration enumeration = ((Vector) observers.clone()).elements();

        while (enumeration.hasMoreElements()) {
            ViewerCallback observer = (ViewerCallback) enumeration.nextElement();

            try {
                observer.handle(this);
            } catch (ThreadDeath e) {
                throw e;
            } catch (Throwable t) {
                System.err.println("Problem notifying record observers:"); 
                t.printStackTrace();
            }
        }
    }

    RecordSource takeNextRecord() {
        Object source = null;

        synchronized (queue) {
            // Loops to guard against spurious wakeups; interrupts are ignored, so only a new
            // record or a stop ends the wait.
            while (queue.size() == 0 && !stopped) {
                try {
                    queue.wait();
                } catch (InterruptedException ex) {
                    // Keep waiting.
                }
            }

            // Checked after waking, so records still queued are abandoned once stopped.
            if (stopped) {
                return null;
            }

            RecordSource record = (RecordSource) queue.firstElement();

            queue.removeElementAt(0);

            return record;
        }
    }

    // Don't queue the records of stopped processors.

    public boolean enqueue(RecordSource source) {
        synchronized (queue) {
            // Returning false tells the caller the record was not accepted; the notify still wakes
            // a waiting worker.
            if (stopped) {
                queue.notifyAll();
                return false;
            }
            queue.addElement(source);
            queue.notifyAll();
        }
        return true;
    }

    boolean processRecord(RecordSource source) {
        if (source == null) {
            // Signal end of processing.
            done = true;
            // Removes this consumer from the registry it joined in the constructor.
            registry.unregister(this);
            return false;
        }
        processing = true;
        // Factory method invocation here
        if (source instanceof ValueReader) {
            ValueReader input = (ValueReader) source;
            String label = E_Object.getClassName(input.tag);

            // Unknown tags and sources that are not ValueReader return false. A failed init is
            // logged and still returns true.
            if (label == null) {
                return false;
            }    

            E_Object shape = E_Object.newESubclass(input.tag);
   
            if (shape == null || !shape.init(input, this)) {
                System.err.println("Couldn't initialize an '" + label + "' object.");
            }
            return true;
        }
        return false;
    }

    String describe() {
        return "RecordConsumer #" + instanceId;
    }

    public void run() {
        try {
            while (true) {
                RecordSource source = takeNextRecord();
                // A null ends one page's records and processing goes on, unless cancelled.
                if (processRecord(source) == (source == null) || stopped) {
                    break;
                }
            }
        } catch (ThreadDeath e) {
            throw e;
        } catch (Throwable t) {
            // ignore exceptions due to stopping
            if (!stopped) {
                System.err.println("Couldn't process record:");
                t.printStackTrace();

                try {
                    // Stops further records and runs the null-record path, so done is set and the
                    // consumer unregisters before observers are notified.
                    cancelRecords();
                    processRecord(null);
                } catch (ThreadDeath e) {
                    throw e;
                } catch (Throwable q) {
                    if (!stopped) {
                        System.err.println("Problem while stopping record processing:");
                        q.printStackTrace();
                    }
                }
            }
        }
        // Reached after both normal and failed loops; only ThreadDeath skips it.
        notifyObservers();
    }

    public String getName() {
        return describe();
    }

    public void cancelRecords() {
        synchronized (queue) {
            stopped = true;

            if (context != null) {
                // The message prints only when a context object has been set.
                System.err.println("Record reading cancelled.");
            }
            queue.notifyAll();
        }
    }
}
