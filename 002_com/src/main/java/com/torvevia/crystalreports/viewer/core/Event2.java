/*
 * Runs one background worker thread per consumer. The thread takes records from a queue that
 * submitRecord fills and passes each one to processRecord. When the loop ends, it notifies the
 * registered PageListener observers. The constructor registers the consumer with its
 * ReportDocument and starts the thread at once. reset sets the cancelled flag under the queue lock
 * and wakes the worker, so the worker's next wait returns null. reportError sends its text to the
 * host dialog or standard output and marks the consumer finished.
 */
package com.torvevia.crystalreports.viewer.core;

import java.util.Enumeration;
import java.util.Vector;

public abstract class Event2 implements Runnable, PrintControl
{
  public static final int NO_ERROR = 0;
  public static final int WARNING_52 = 52;
  public static final int WARNING_54 = 54;
  public static final int WARNING_55 = 55;
  public static final int INFO_545 = 545;
  /**
   * Class-wide counter: each new consumer takes its current value as consumerId, so ids start at 1
   * and rise in construction order.
   */
  private static int idCounter = 1;
  /**
   * Appears in the worker thread's name and in the describeSelf text.
   */
  int consumerId = idCounter++;
  ViewerContext host;
  ReportDocument source;
  /**
   * Set by processRecord on the first non-null record and never cleared.
   */
  boolean started;
  /**
   * Set when processRecord receives the null end marker, or when reportError runs.
   */
  boolean finished;
  /**
   * Written by reset while holding the pendingRecords lock; nextRecord and submitRecord read it
   * under the same lock, so a waiting worker sees the change when woken.
   */
  boolean cancelled;
  private String errorMessage = null;
  private boolean showErrorsInDialog;
  Thread worker;
  private Object attachment;
  /**
   * These observers are notified from run, once, after the consumer loop ends.
   */
  private Vector observers = new Vector();

  /**
   * FIFO queue of incoming records; it is also the monitor for wait and notify between
   * submitRecord, nextRecord and reset.
   */
  private Vector pendingRecords = new Vector();

  public Event2(ViewerContext host, ReportDocument source)
  {
    this("RecordConsumer", host, source);
  }

  Event2(String consumerName, ViewerContext host, ReportDocument source)
  {
    this.host = host;
    this.source = source;
    // Registration happens before the thread starts, so the document already knows this consumer
    // when the worker begins waiting.
    source.addConsumer(this);

    worker = new Thread(this, consumerName + " #" + consumerId);
    // Priority 4 is one below Thread.NORM_PRIORITY (5), so the worker yields to normal-priority
    // threads.
    worker.setPriority(4);
    worker.start();
  }

  public ViewerContext getHost()
  {
    return host;
  }

  public CoreStrings getCoreStrings2() {
    return host.getCoreStrings();
  }

  public ReportDocument getSource() {
    return source;
  }

  public boolean isStarted() {
    return started;
  }

  public boolean isFinished() {
    return finished;
  }

  public boolean isCancelled() {
    return cancelled;
  }

  public void setShowErrorsInDialog(boolean state) {
    showErrorsInDialog = state;
  }

  public void reportError(String message) {
    errorMessage = message;
    // The message is shown in a host dialog only when setShowErrorsInDialog(true) was called;
    // otherwise it goes to standard output.
    if (showErrorsInDialog)
      host.showErrorMessage(errorMessage);
    else {
      System.out.println(errorMessage);
    }
    finished = true;
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  public boolean hasErrorMessage() {
    return errorMessage != null;
  }

  public Object getAttachment() {
    return attachment;
  }

  public void setAttachment(Object value) {
    attachment = value;
  }

  public void addObserver(PageListener observer)
  {
    observers.addElement(observer);
  }

  public void removeObserver(PageListener observer) {
    observers.removeElement(observer);
  }

  public void notifyObservers() {
    // Iterates over a copy, so an observer may add or remove observers during its callback without
    // disturbing this enumeration.
    Vector observerList = (Vector)observers.clone();
    Enumeration en = observerList.elements();
    while (en.hasMoreElements()) {
      PageListener observer = (PageListener)en.nextElement();
      try {
        observer.onRecordEvent(this);
      }
      catch (ThreadDeath death) {
        // ThreadDeath is rethrown so Thread.stop still ends the thread; any other failure in one
        // observer is logged, and the remaining observers are still notified.
        throw death;
      }
      catch (Throwable exception) {
        System.err.println("Problem notifying record observers:");
        exception.printStackTrace();
      }
    }
  }

  Record nextRecord()
  {
    synchronized (pendingRecords) {
      // The loop re-checks after every wakeup because notifyAll may leave the queue empty;
      // interrupts are swallowed, so only a queued record or cancellation ends the wait.
      while ((pendingRecords.size() == 0) && (!cancelled)) {
        try {
          pendingRecords.wait();
        }
        catch (InterruptedException exception)
        {
        }
      }

      // Cancellation wins even if records remain queued; the null result tells processRecord that
      // the stream is over.
      if (cancelled) return null;

      Record value = (Record)pendingRecords.firstElement();
      pendingRecords.removeElementAt(0);

      return value;
    }
  }

  public boolean submitRecord(Record value)
  {
    synchronized (pendingRecords) {
      // A cancelled consumer rejects the record by returning false, but still wakes any waiter.
      if (cancelled) {
        pendingRecords.notifyAll();
        return false;
      }

      pendingRecords.addElement(value);
      pendingRecords.notifyAll();
      return true;
    }
  }

  boolean processRecord(Record record) {
    // Null marks end of input: the consumer is marked finished, the document is told through
    // notifyEvent, and false is returned.
    if (record == null) {
      finished = true;
      source.notifyEvent(this);
      return false;
    }
    started = true;

    if (record instanceof RecordReader) {
      RecordReader input = (RecordReader)record;
      String className = E_Object.getClassName(input.xorKey);
      // A key that maps to no class name is reported as unhandled (false), which ends the run
      // loop.
      if (className == null) {
        return false;
      }

      E_Object consumerObject = E_Object.newESubclass(input.xorKey);
      // A failed init is only logged; the record still counts as handled, so the loop continues.
      if ((consumerObject == null) || (!consumerObject.init(input, this)))
      {
        System.err.println("Couldn't initialize an '" + className + "' " + "object.");
      }return true;
    }
    return false;
  }

  String describeSelf()
  {
    return "RecordConsumer #" + consumerId;
  }

  /**
   * The loop stops when a non-null record goes unhandled, a null record is answered with true, or
   * the worker was cancelled. A null answered with false keeps the worker waiting.
   */
  public void run() {
    while (true) {
      try {
        Record record;
        // Keeps consuming records until the result of processRecord signals the end.
        do {
          record = nextRecord();
        } while (processRecord(record) != (record == null) && !cancelled);
      }
      catch (ThreadDeath death)
      {
        throw death;
      } catch (Throwable exception) {
        // After reset, exceptions are expected while the worker winds down, so they are not logged
        // and the outer loop restarts; nextRecord then returns null at once.
        if (cancelled) {
          continue;
        }
        System.err.println("Couldn't process record:");
        exception.printStackTrace();

        try {
          // Cancels the queue and then sends the end marker, so finished is set and the document
          // is notified even after a failure.
          reset();
          processRecord(null);
        }
        catch (ThreadDeath death) {
          throw death;
        }
        catch (Throwable exc2) {
          if (!cancelled) {
            System.err.println("Problem while stopping record processing:");
            exc2.printStackTrace();
          }
        }
      }
      // Reached after either a normal end or a logged failure; observers are called on this worker
      // thread.
      notifyObservers();
      return;
    }
  }
  public String getDescription2() {
    return describeSelf();
  }

  public void reset() {
    synchronized (pendingRecords) {
      // Setting the flag and calling notifyAll under the same lock ensures a worker blocked in
      // nextRecord wakes and sees the cancellation.
      cancelled = true;
      if (attachment != null) {
        System.err.println("Record reading cancelled.");
      }

      pendingRecords.notifyAll();
    }
  }
}
