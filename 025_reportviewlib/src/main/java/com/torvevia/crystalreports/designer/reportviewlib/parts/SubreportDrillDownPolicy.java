/*
 * Drills into a subreport: while active it shows the drilling cursor on the host figure, and on a
 * request it moves the document's formatted modeller to the subreport's root location. The
 * subreport comes from the constructor or, when none was given, from the host edit part's model at
 * the first request.
 */
package com.torvevia.crystalreports.designer.reportviewlib.parts;

import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedDocumentModeller;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedEvent;
import com.torvevia.crystalreports.designer.core.elements.formatted.IDrillableSubreport;
import com.torvevia.crystalreports.designer.core.elements.formatted.NavigationLocation;
import com.torvevia.crystalreports.designer.uibase.resources.UICursors;
import com.torvevia.crystalreports.gefutilities.editpolicies.RequestEditPolicy;

import org.eclipse.gef.Request;
import org.eclipse.gef.editpolicies.GraphicalEditPolicy;

/**
 * The policy to support in-place subreport and on-demand subreport drill-down.
 * (note that on-demand subreport drill down is optional)
 *
 */
public class SubreportDrillDownPolicy extends GraphicalEditPolicy implements RequestEditPolicy
{
    private IDrillableSubreport subreport;

    public SubreportDrillDownPolicy(IDrillableSubreport subreport)
    {
        this.subreport = subreport;
    }

    /**
     * With no argument the subreport is resolved from the host model in performRequest, so that
     * model must implement IDrillableSubreport.
     */
    public SubreportDrillDownPolicy()
    {
        this(null);
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.EditPolicy#activate()
     */
    @Override
    public void activate()
    {
        super.activate();
        getHostFigure().setCursor(UICursors.DRILLING);
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.EditPolicy#deactivate()
     */
    @Override
    public void deactivate()
    {
        // The cursor is cleared before the base deactivation, the reverse of activate, which sets
        // it after the base activation.
        getHostFigure().setCursor(null);
        super.deactivate();
    }

    /* (non-Javadoc)
     * @see com.torvevia.crystalreports.gefutilities.editpolicies.RequestEditPolicy#performRequest(org.eclipse.gef.Request)
     */
    public void performRequest(Request req)
    {
        // The resolved model is kept in the field, so later requests reuse it.
        if (this.subreport == null)
            this.subreport = (IDrillableSubreport)getHost().getModel();
        FormattedDocumentModeller FDM = subreport.getDocument().getFormattedDocumentModeller();
        FDM.navigateTo(NavigationLocation.createRoot(subreport), new FormattedEvent.FormattedEventType[0]);
    }
}
