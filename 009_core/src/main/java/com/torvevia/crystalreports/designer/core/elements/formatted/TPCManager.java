/*
 * Tracks the total page count of the formatted main report and tells listeners when it changes.
 * startHeartbeat polls the engine's progress every 500 ms while the engine's idle task runs, and
 * raises the count whenever the reported current page exceeds it. setPageCount sends each change
 * to listeners asynchronously on the UI thread and skips delivery once the document is closed. The
 * lastPageKnown flag is only stored here and is set by other code in this package.
 */
package com.torvevia.crystalreports.designer.core.elements.formatted;

import com.torvevia.crystalreports.designer.core.util.thread.IProgressStatus;
import com.torvevia.crystalreports.designer.core.util.thread.IdleTaskListener;
import com.torvevia.crystalreports.designer.core.util.thread.PriorityProgressAwareRunnable;
import com.torvevia.crystalreports.designer.core.util.thread.UIProxy;
import com.dranetor.reports.common.progress.ClientProgress;
import com.dranetor.reports.common.progress.JRCStatusKeys;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class TPCManager {
    private final FormattedDocumentModeller modeller;

    public interface TPCListener {
        void tpcChanged(int pageCount);
    }

    private final List<TPCListener> listeners = new CopyOnWriteArrayList<TPCListener>();

    private int pages = 0;
    private boolean lastPageKnown = false;

    TPCManager(final FormattedDocumentModeller modeller) {
        this.modeller = modeller;
    }

    private TimerTask getHeartbeat() {
        return new TimerTask() {
            @Override
            public void run() {
                ClientProgress progress = (ClientProgress)modeller.getMainDocument().getInternal(ClientProgress.class);

                Object currentLastPage = progress.getStatusVariable(JRCStatusKeys.CURRENT_PAGE);
                if(currentLastPage instanceof Integer) {
                    int lastPage = ((Integer) currentLastPage).intValue();
                    synchronized (TPCManager.this) {
                        // The heartbeat only ever raises the count; a lower reported page is
                        // ignored.
                        if(TPCManager.this.pages < lastPage) {
                            setPageCount(lastPage);
                        }
                    }
                }
            }
        };
    }

    void startHeartbeat() {
        final Timer timer = new Timer("TPC-Heartbeat");
        // Runs the heartbeat at once and then every 500 ms on its own timer thread.
        timer.scheduleAtFixedRate(getHeartbeat(), 0, 500);
        final PriorityProgressAwareRunnable idleTask = this.modeller.getMainDocument().getEngineExecutor().getIdleTask();

        idleTask.addListener(new IdleTaskListener() {
            public void idleTaskStarted(IProgressStatus status) { }
            // When the idle task stops, the timer is cancelled and this listener removes itself,
            // so further polling needs another startHeartbeat call.
            public void idleTaskStopped(IProgressStatus status) {
                idleTask.removeListener(this);
                timer.cancel();
            }
        });
    }

    public boolean isLastPageKnown() {
        return lastPageKnown;
    }

    void setLastPageKnown(boolean lastPageKnown) {
        this.lastPageKnown = lastPageKnown;
    }

    public int getPageCount() {
        return pages;
    }

    void setPageCount(final int pages) {
        synchronized (this) {
            // An unchanged count sends no notifications.
            if(pages == this.pages) return;
            this.pages = pages;
            for (final TPCListener l : listeners) {
                // Each listener gets its own asyncExec call carrying the new count, and the call
                // is dropped if the document has closed by the time it runs.
                UIProxy.getInstance().asyncExec(new Runnable() {
                    public void run() {
                        if(modeller.getMainDocument().isOpen()) {
                            l.tpcChanged(pages);
                        }
                    }
                });
            }
        }
    }

    public void addListener(TPCListener listener) {
        listeners.add(listener);
        // A new listener is called at once, on the caller's thread, with the current count.
        listener.tpcChanged(pages);
    }

    public void removeListener(TPCListener listener) {
        listeners.remove(listener);
    }

    void reset() {
        // Resets to one page with the last page unknown; listeners are notified only if the count
        // was not already 1.
        setPageCount(1);
        setLastPageKnown(false);
    }
}
