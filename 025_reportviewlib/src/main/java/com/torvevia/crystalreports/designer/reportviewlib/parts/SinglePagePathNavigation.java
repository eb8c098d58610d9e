package com.torvevia.crystalreports.designer.reportviewlib.parts;

import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedReportElement;
import com.dranetor.reports.formatter.formatter.IXGroupPath;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;

/**
 * Part of the page mode navigation support.
 * It sets the selection on the page parent element associated with the desired path.
 * 
 */
class SinglePagePathNavigation extends NavigationSelection
{
    private final IXGroupPath path;

    /**
     * Constructor.
     * @param viewer
     * @param path
     */
    SinglePagePathNavigation(EditPartViewer viewer, IXGroupPath path)
    {
        super(viewer);
        this.path = path;
    }

    /* (non-Javadoc)
     * @see NavigationSelection#getModelSelection()
     */
    protected Object getModelSelection()
    {
        EditPart contents = getViewer().getContents();
        // No selection is made unless the viewer's contents are a formatted report.
        if (contents != null && contents.getModel() instanceof FormattedReportElement)
            return getElementForGroupSelection((FormattedReportElement)contents.getModel(), path);
        return null;
    }
}
