package com.torvevia.crystalreports.designer.core;

import com.torvevia.crystalreports.designer.core.util.thread.UIProxy;
import com.dranetor.sdk.occa.report.application.AdvancedClientDocumentEvent;
import com.dranetor.sdk.occa.report.application.IAdvancedClientDocumentEventListener;
import com.dranetor.undomanager.IUndoManagerEventListener;

import java.lang.reflect.Constructor;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The model reconciler is a class that listens to the events produced by the server-model (i.e. the report document) and applies all
 * changes to the designer-model.
 * 
 * A {@link ReconcilerStrategy} is used by the reconciler to handle events and apply them to the designer-model.
 * 
 */
class ModelReconciler implements IAdvancedClientDocumentEventListener, IUndoManagerEventListener {
    /**
     * Enum that represents 'narrowed' update-types.
     */
    private enum UpdateType {
        EVENT_CHANGED, EVENT_ADDED, EVENT_REMOVED
    }

    /**
     * Atomic count of all currently open "undo units".
     */
    private final AtomicInteger undoUnitCount = new AtomicInteger();

    /**
     * The strategy that should be used to apply server-model(events) to the designer-model.
     */
    private final ReconcilerStrategy strategy;

    /**
     * This class is a helper that encapsulates both a event and update-type.
     */
    private static class UpdateItem {
        public final AdvancedClientDocumentEvent event;
        public final UpdateType updateType;

        /**
         * The update type is kept apart from the event because it comes from the listener method
         * that received it, not from the event's flags.
         */
        public UpdateItem(AdvancedClientDocumentEvent _event, UpdateType _updateType) {
            this.event = _event;
            this.updateType = _updateType;
        }
    }

    /**
     * Queue of events that need to be applied to the designer model.
     */
    private final ConcurrentLinkedQueue<UpdateItem> updateEventQueue = new ConcurrentLinkedQueue<UpdateItem>();

    /**
     * Number of flush requests that have not been processed, yet.
     */
    private final AtomicInteger pendingEventsCounter = new AtomicInteger();

    /**
     * A semaphore that is used to avoid simultaneous execution of the event processing code.
     */
    private final Semaphore updateSemaphore = new Semaphore(1);

    /**
     * Instantiates a new model reconciler.
     * 
     * @param reportDocument
     *            the client document for which the reconciler has been created
     */
    public ModelReconciler(MainReportDocument reportDocument) {
        assert reportDocument != null;
        // The system property, when it names a usable class, takes precedence over
        // OptimizedStrategy.
        ReconcilerStrategy use = getCustomStrategy(reportDocument);
        if (use == null) {
            use = new OptimizedStrategy(reportDocument);
        }
        this.strategy = use;
        assert strategy != null;
    }

    /**
     * Gets a custom strategy named by the system property <code>bobj.reconcileStrategy</code>.
     * 
     * @param doc
     *            the report document for which a custom strategy should be created
     * @return the custom strategy, or <code>null</code> if none is configured or it cannot be created
     */
    private static final ReconcilerStrategy getCustomStrategy(MainReportDocument doc) {
        final String useStrategy = System.getProperty("bobj.reconcileStrategy");
        if (useStrategy != null) {
            try {
                final Class strategyClass = Class.forName(useStrategy);
                final Constructor constructor = strategyClass.getConstructor(MainReportDocument.class);
                final Object instance = constructor.newInstance(doc);
                // A class that constructs but is not a ReconcilerStrategy is ignored, and the
                // default strategy is used.
                if (instance instanceof ReconcilerStrategy == false) {
                    return null;
                }
                System.out.println("Using ReconcilerStrategy: " + useStrategy);
                return (ReconcilerStrategy) instance;
            } catch (Throwable e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Event that is trigged by the server-model if a EO property has been changed.
     */
    public void onChanged(AdvancedClientDocumentEvent event) {
        ModelReconciler.this.submitNewEvent(event, UpdateType.EVENT_CHANGED);
    }

    /**
     * Event that is trigged by the server-model if a EO has been added to an existing list.
     */
    public void onAdded(AdvancedClientDocumentEvent event) {
        ModelReconciler.this.submitNewEvent(event, UpdateType.EVENT_ADDED);
    }

    /**
     * Event that is trigged by the server-model if a EO has been removed from an existing list.
     */
    public void onRemoved(AdvancedClientDocumentEvent event) {
        ModelReconciler.this.submitNewEvent(event, UpdateType.EVENT_REMOVED);
    }

    /**
     * Event that is trigged by the server-model if a new undo-unit is created (update-blocker that needs to be closed afterwards!).
     */
    public final void onOpenUndoUnit() {
        undoUnitCount.incrementAndGet();
    }

    /**
     * Event that is triggered by the server-model if an existing undo-unit is closed.
     * 
     * Notice: when the last updates blocker has been closed, all queued up updates will be flushed.
     */
    public final void onCloseUndoUnit() {
        // Open and close calls must pair; an extra close would drive the count below zero and
        // block every later flush.
        undoUnitCount.decrementAndGet();
        flushIfDone();
    }

    public final void onUndoStackChanged() {
        // nothing to do
    }

    //
    // Incoming and outgoing events:
    //

    /**
     * Submit a new (server-model) event AND update-type to the event queue.
     * 
     * @param event
     *            the event that was received
     * @param updateType
     *            the update-type which can differ from the flags set in the event
     */
    private void submitNewEvent(AdvancedClientDocumentEvent event, UpdateType updateType) {
        // The queue is unbounded, so events gather here for as long as undo units stay open.
        updateEventQueue.add(new UpdateItem(event, updateType));
        flushIfDone();
    }

    /**
     * Flush all incoming (server-model) events if no update-blockers have been detected in the current undo-stack.
     * 
     * Notice: the queued up events are processed directly when called on the UI thread, otherwise asynchronously on the UI thread.
     */
    private final void flushIfDone() {
        // While any undo unit is open, events stay queued; the close of the last unit calls this
        // again and flushes everything at once.
        if (undoUnitCount.get() != 0) {
            return;
        }

        // Counted before trying the semaphore, so a thread that fails to acquire it still leaves
        // its request for the holder to pick up.
        pendingEventsCounter.incrementAndGet();

        // The loop retries only while a request is still pending and no other thread holds the
        // semaphore; a request that arrives while another thread is flushing bumps the counter, so
        // that thread loops once more instead of the request being lost.
        while (pendingEventsCounter.get() > 0 && updateSemaphore.tryAcquire()) {
            try {
                // Reset before running, so any request counted from here on forces another pass of
                // the loop rather than being absorbed by this one.
                pendingEventsCounter.set(0);
                if (UIProxy.getInstance().isCurrentThreadUIThread()) {
                    ModelReconciler.this.flushRunnable.run();
                }
                else {
                    // Off the UI thread the semaphore is released as soon as the runnable is
                    // handed over, so it guards only the scheduling, not the run itself; the queue
                    // is drained on the UI thread in either case.
                    UIProxy.getInstance().asyncExec(ModelReconciler.this.flushRunnable);
                }
            }
            finally {
                updateSemaphore.release();
            }
        }
    }

    //
    // Protected/private methods and classes:
    //

    /**
     * Internal runnable that will flush all pending updates to the EOs of the designer-model.
     * 
     * <b>Important:</b> notice that pending updates will only be flushed if the <code>MainReportDocument</code> for which it
     * gets invoked is still open.
     */
    private final Runnable flushRunnable = new Runnable() {
        @Override
        public void run() {
            // Events left in the queue for a closed document are not consumed here; they stay
            // until a later flush finds the document open.
            if (updateEventQueue.isEmpty() || !strategy.getMainDocument().isOpen()) {
                return;
            }

            // Items are applied in arrival order, and events queued while this loop runs are
            // drained in the same pass.
            UpdateItem currentItem = updateEventQueue.poll();
            while (currentItem != null) {
                switch (currentItem.updateType) {
                case EVENT_ADDED:
                    strategy.processAdd(currentItem.event);
                    break;
                case EVENT_CHANGED:
                    strategy.processChanged(currentItem.event);
                    break;
                case EVENT_REMOVED:
                    strategy.processRemoved(currentItem.event);
                    break;
                }

                currentItem = updateEventQueue.poll();
            }

            // Called once after the whole batch, not per event, so the strategy can apply the
            // accumulated dirty marks together.
            strategy.flush();
        }
    };
}
