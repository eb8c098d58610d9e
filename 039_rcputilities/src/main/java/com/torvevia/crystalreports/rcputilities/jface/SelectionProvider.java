package com.torvevia.crystalreports.rcputilities.jface;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * A selection provider holding a selection that is set from outside; setting it tells the
 * listeners.
 */
public class SelectionProvider implements ISelectionProvider {

    /**
     * Starts empty rather than null, so getSelection before any set returns an empty selection.
     */
    protected ISelection selection = StructuredSelection.EMPTY;

    /**
     * ListenerList keeps a listener once even if it is added twice. Listeners may add or remove
     * others during a notification without disturbing the loop.
     */
    private final ListenerList<ISelectionChangedListener> listeners = new ListenerList<ISelectionChangedListener>();

    public void addSelectionChangedListener(ISelectionChangedListener listener) {
        listeners.add(listener);
    }

    public void removeSelectionChangedListener(ISelectionChangedListener listener) {
        listeners.remove(listener);
    }

    /** The registered listeners, for another provider to take over. */
    public ISelectionChangedListener[] getSelectionListeners() {
        ISelectionChangedListener[] result = new ISelectionChangedListener[listeners.size()];
        int i = 0;
        for (ISelectionChangedListener listener : listeners) {
            result[i++] = listener;
        }
        return result;
    }

    /** Adds the given listeners (taken over from another provider). */
    public void setSelectionListeners(ISelectionChangedListener[] newListeners) {
        // These are added to the present listeners; none are replaced.
        for (ISelectionChangedListener listener : newListeners) {
            listeners.add(listener);
        }
    }

    public ISelection getSelection() {
        return selection;
    }

    public void setSelection(ISelection selection) {
        // Listeners are told even when the new selection equals the old one. A null selection is
        // stored and passed on as is.
        this.selection = selection;
        fireSelectionChanged(selection);
    }

    protected void fireSelectionChanged(ISelection selection) {
        fireSelectionChanged(this, selection);
    }

    /** Tells the listeners of a selection change coming from the given provider. */
    protected void fireSelectionChanged(ISelectionProvider source, ISelection selection) {
        // The source may be another provider, so listeners see that provider as the origin.
        SelectionChangedEvent event = new SelectionChangedEvent(source, selection);
        for (ISelectionChangedListener listener : listeners) {
            listener.selectionChanged(event);
        }
    }
}
