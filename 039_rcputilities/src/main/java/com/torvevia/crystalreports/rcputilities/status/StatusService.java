package com.torvevia.crystalreports.rcputilities.status;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.IStatus;

/**
 * Implementation of the <code>IStatusService</code>.
 * 
 *
 */
public class StatusService implements IStatusService
{
    /**
     * Copy-on-write lets listeners add or remove listeners while an update is being fired, because
     * iteration runs over a snapshot.
     */
    private final List<StatusChangeListener> statusChangeListeners = new CopyOnWriteArrayList<StatusChangeListener>();
    private IStatus currentStatus;
    
    /**
     * @see IStatusService#addStatusChangedListener(StatusChangeListener)
     */
    public void addStatusChangedListener(StatusChangeListener listener)
    {
        assert(listener != null);
        
        // Duplicates are ignored, so each listener is notified only once per update.
        if (!this.statusChangeListeners.contains(listener))
        {
            this.statusChangeListeners.add(listener);
        }
    }
    
    /**
     * @see IStatusService#removeStatusChangedListener(StatusChangeListener)
     */
    public void removeStatusChangedListener(StatusChangeListener listener)
    {
        assert(listener != null);
        
        this.statusChangeListeners.remove(listener);
    }
    
    /**
     * Fires status change events to all <code>StatusChangeListener</code>s.
     *
     * @param status the new status. Can be <code>null</code> if there is no status.
     */
    public void fireStatusUpdate(IStatus status)
    {
        // The status is stored before notifying, so listeners that call getStatus see the new
        // value.
        this.currentStatus = status;
        
        for (StatusChangeListener listener : statusChangeListeners)
        {
            // An exception thrown by one listener stops the rest from being notified.
            listener.updateStatus(status);
        }
    }

    /**
     * @see IStatusService#getStatus()
     */
    public IStatus getStatus()
    {
        return this.currentStatus;
    }
}
