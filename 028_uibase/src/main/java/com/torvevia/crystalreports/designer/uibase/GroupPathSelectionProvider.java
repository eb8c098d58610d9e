package com.torvevia.crystalreports.designer.uibase;

import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedDocumentModeller;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedEvent;
import com.torvevia.crystalreports.designer.core.elements.formatted.IFormattedEventListener;
import com.torvevia.crystalreports.designer.core.elements.formatted.IGroupBasedFormattedElement;
import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
import com.dranetor.reports.common.EqualsUtil;
import com.dranetor.reports.common.GroupPath;
import com.dranetor.reports.formatter.formatter.IXGroupPath;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Listens to selection changes on the selection service, extracts the group
 * path from a selected element, and makes it available to other parties (such
 * as the tool palette) that needs to keep track of it.
 * 
 */
public class GroupPathSelectionProvider implements ISelectionListener
{
    /**
     * A copy-on-write list lets listeners add or remove themselves while a change is being fired.
     */
    private final List<IGroupPathChangedListener> listeners = new CopyOnWriteArrayList<IGroupPathChangedListener>();
    private IXGroupPath xpath = null;
    private GroupPath path = null;
    private FormattedDocumentModeller modeller = null; // current modeller, to which the formatted event listener is being registered

    // listens to drill and navigation events at the modeller level so the
    // group path follows the current location
    private final IFormattedEventListener formattedEventListener = new IFormattedEventListener()
    {
        public void handleEvent(FormattedEvent event)
        {
            // detect these different FormattedEvent types
            if (event.isType(
                    FormattedEvent.FormattedEventType.DRILL_GROUP,
                    new FormattedEvent.FormattedEventType[] {
                            FormattedEvent.FormattedEventType.NAVIGATION_GROUP,
                            FormattedEvent.FormattedEventType.DRILL_REPORT}))
            {
                // convert current location to GroupPath
                // and set the current group path
                IXGroupPath currentX = modeller.getCurrentLocation().getGroupPath();
                // Drill events force a refire even when the path is unchanged. Navigation events
                // fire only on a real change.
                boolean drillPathChanged = event.isType(FormattedEvent.FormattedEventType.DRILL_GROUP,
                        new FormattedEvent.FormattedEventType[] { FormattedEvent.FormattedEventType.DRILL_REPORT });
                // This runs only while registered with the current modeller, which setModeller
                // keeps in step with the field.
                GroupPathSelectionProvider.this.setGroupPath(modeller, currentX, drillPathChanged);
            }
        }
    };

    public void addListener(IGroupPathChangedListener l)
    {
        listeners.add(l);
    }

    public void removeListener(IGroupPathChangedListener l)
    {
        listeners.remove(l);
    }

    public final GroupPath getGroupPath()
    {
        return path;
    }

    public final IXGroupPath getXGroupPath()
    {
        return xpath;
    }

    /**
     * fire this type of event so that interested parties can respond to
     * a new selected groupPath
     */
    private void fireGroupPathChanged()
    {
        for (IGroupPathChangedListener l : listeners)
        {
            l.groupPathChanged(this);
        }
    }

    /**
     * clients call this to register/request appropriate modeller
     */
    public final void setModeller(FormattedDocumentModeller newModeller)
    {
        // remove any existing formatted event listener from the current modeller's event handler
        if (modeller != null)
        {
            // The listener is unhooked from the old modeller first, so events from a replaced
            // modeller no longer move the path.
            modeller.removeFormattedEventListener(formattedEventListener);
        }

        // set the current modeller
        modeller = newModeller;

        // register the listener w/ current modeller
        if (modeller != null)
        {
            modeller.addFormattedEventListener(formattedEventListener);
        }
    }

    /** implementation of ISelectionListener interface; cares only about selections made in editor */
    public final void selectionChanged(IWorkbenchPart part, ISelection selection)
    {
        // Ensure the selected part is an editor
        if (!(part instanceof ICrystalReportsEditor))
            return;
        // also ensure the selection is one we care about (structured selection)
        if (!(selection instanceof StructuredSelection))
            return;

        StructuredSelection ssel = (StructuredSelection) selection;
        Object firstElement = ssel.getFirstElement();

        // Only group based formatted elements are of interest
        if (!(firstElement instanceof IGroupBasedFormattedElement))
            return;

        // Get information from the formatted element.
        IGroupBasedFormattedElement fmtElt = (IGroupBasedFormattedElement) firstElement;

        // get the root path of the element's full group path
        IXGroupPath xgroupPath = fmtElt.getFullGroupPath().getRootPath();

        // the modeller the selected element belongs to
        FormattedDocumentModeller fdm = fmtElt.getDocument().getFormattedDocumentModeller();

        // the selected element must belong to the currently registered
        // modeller, if there is one
        assert modeller == null || modeller == fdm;

        // Set the current group path.
        setGroupPath(fdm, xgroupPath, false);
    }

    /** private API; clients should not use this method */
    private final void setGroupPath(FormattedDocumentModeller fdm, IXGroupPath xgroupPath, boolean setEvenIfSamePath)
    {
        assert fdm != null;

        // get the current drill path: if the new path we're about to set is
        // missing, at the top level or an ancestor of the current drill path,
        // don't go above the current drill path
        GroupPath currentDrillPath = fdm.getCurrentDrillPath();

        // convert the X group path to a group path
        GroupPath groupPath = fdm.convertToGroupPath(xgroupPath);

        // Missing, top-level and ancestor paths are raised to the current drill path, so the
        // selection never points above the drilled-into group.
        if ((groupPath == null) || (groupPath.getGroupLevel() == 0) || groupPath.isAncestorOf(currentDrillPath))
        {
            groupPath = currentDrillPath;
        }

        // don't set if no change and the caller doesn't want us to set anyway
        if (!setEvenIfSamePath && EqualsUtil.areEqual(path, groupPath))
            return;

        // set new group path
        this.xpath = fdm.convertToXGroupPath(groupPath);
        // Both path forms are stored together, before listeners are notified, so they read a
        // consistent pair.
        this.path = groupPath;

        this.fireGroupPathChanged();
    }

    public interface IGroupPathChangedListener
    {
        /** groupping path has changed listener method */
        void groupPathChanged(GroupPathSelectionProvider provider);
    }
}
