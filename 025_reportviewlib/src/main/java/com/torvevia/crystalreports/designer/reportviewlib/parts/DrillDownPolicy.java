package com.torvevia.crystalreports.designer.reportviewlib.parts;

import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedDocumentModeller;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedFieldObjectElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FullXGroupPath;
import com.torvevia.crystalreports.designer.reportviewlib.resources.ReportViewLibResources;
import com.torvevia.crystalreports.designer.uibase.resources.UICursors;
import com.torvevia.crystalreports.gefutilities.editpolicies.RequestEditPolicy;

import org.eclipse.gef.Request;
import org.eclipse.gef.editpolicies.GraphicalEditPolicy;

/**
 * Drill down policy - sets the drilling cursor and drills to the field's drill down context on request.
 */
public class DrillDownPolicy extends GraphicalEditPolicy implements RequestEditPolicy {

	/**
	 * Constructor.
	 */
	public DrillDownPolicy () {
		super();
	}
	
	/**
	 * @see org.eclipse.gef.editpolicies.AbstractEditPolicy#activate()
	 */
	@Override
	public void activate() {
		super.activate();

		// accessible text.
		final LightweightReportObjectPart part = (LightweightReportObjectPart) getHost();
		// The host must be a LightweightReportObjectPart; installing this policy on any other part
		// fails on the cast.
		part.setCustomAccessibleText(ReportViewLibResources.DrillDownPolicy_Accessible_Text);

		// cursor.
		getHostFigure().setCursor(UICursors.DRILLING);
	}

	/**
	 * @see org.eclipse.gef.editpolicies.AbstractEditPolicy#deactivate()
	 */
	@Override
	public void deactivate() {
		// cursor.
		getHostFigure().setCursor(null);
		// The cursor is cleared before the base deactivation so the host figure is still
		// reachable.
		super.deactivate();
	}

	/**
	 * Performs the request for this role by calling the {@link FormattedDocumentModeller#drillTo(FullXGroupPath)}
	 * 
	 * @see RequestEditPolicy#performRequest(Request)
	 */
	public void performRequest(Request request) {
		// The host model must be a FormattedFieldObjectElement with a drill-down context; a null
		// path is only caught by the assert.
		final FormattedFieldObjectElement field = (FormattedFieldObjectElement) getHost().getModel();
		final FormattedDocumentModeller previewModeller = field.getDocument().getFormattedDocumentModeller();
		final FullXGroupPath drillPath = field.getDrillDownContext();
		assert (drillPath != null);
		previewModeller.drillTo(drillPath);
	}

}
