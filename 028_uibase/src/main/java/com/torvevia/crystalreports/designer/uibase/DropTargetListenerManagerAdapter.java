package com.torvevia.crystalreports.designer.uibase;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.jface.util.DelegatingDropAdapter;
import org.eclipse.jface.util.TransferDropTargetListener;

/**
 * Wraps a drop target that takes transfer drop listeners: a delegating drop adapter or a GEF
 * viewer. Two adapters of the same target are equal, so a target can be unregistered with a new
 * adapter.
 */
public class DropTargetListenerManagerAdapter
{
    private final DelegatingDropAdapter dropAdapter;
    private final EditPartViewer viewer;

    /**
     * Only one of drop adapter and viewer is kept. Listener calls go to the viewer whenever no
     * drop adapter was given.
     */
    public DropTargetListenerManagerAdapter(DelegatingDropAdapter dropAdapter)
    {
        this.dropAdapter = dropAdapter;
        this.viewer = null;
    }

    public DropTargetListenerManagerAdapter(EditPartViewer viewer)
    {
        this.dropAdapter = null;
        this.viewer = viewer;
    }

    public void addDropTargetListener(TransferDropTargetListener listener)
    {
        if (dropAdapter != null)
            dropAdapter.addDropTargetListener(listener);
        else
            viewer.addDropTargetListener(listener);
    }

    public void removeDropTargetListener(TransferDropTargetListener listener)
    {
        if (dropAdapter != null)
            dropAdapter.removeDropTargetListener(listener);
        else
            viewer.removeDropTargetListener(listener);
    }

    private Object getTarget()
    {
        return dropAdapter != null ? dropAdapter : viewer;
    }

    /**
     * Equality is by the identity of the wrapped target, not of this wrapper. hashCode uses the
     * same identity, so the two agree in hash maps.
     */
    public boolean equals(Object obj)
    {
        return obj instanceof DropTargetListenerManagerAdapter
                && ((DropTargetListenerManagerAdapter) obj).getTarget() == getTarget();
    }

    public int hashCode()
    {
        return System.identityHashCode(getTarget());
    }
}
