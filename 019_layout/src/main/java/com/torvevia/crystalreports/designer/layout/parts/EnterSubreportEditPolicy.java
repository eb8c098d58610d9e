/*
 * Handles any request on a subreport by making its subreport document the current document of the
 * active editor's selection service.
 */
package com.torvevia.crystalreports.designer.layout.parts;

import com.torvevia.crystalreports.designer.core.elements.ISubreportElement;
import com.torvevia.crystalreports.designer.uibase.ReportSelectionService;
import com.torvevia.crystalreports.gefutilities.editpolicies.RequestEditPolicy;
import com.torvevia.crystalreports.rcputilities.Utilities;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import org.eclipse.gef.Request;
import org.eclipse.gef.editpolicies.AbstractEditPolicy;
import org.eclipse.ui.IEditorPart;

class EnterSubreportEditPolicy extends AbstractEditPolicy implements RequestEditPolicy
{
	@Override
	public void performRequest(Request request)    
	{
		ReportSelectionService service = getReportSelectionService();
		ISubreportElement element = (ISubreportElement)getHost().getModel();
		// Does nothing when no editor is active, the editor supplies no selection service, or the
		// host has no model; the cast above requires the model to be a subreport element.
		if ((service != null) && (element != null))
		{
			try
			{
				service.setCurrentDocument(element.getSubreportDocument());
			}
			catch (ReportSDKException e)
			{
				// SDK failures while getting the subreport document are passed to the error
				// service instead of propagating.
				ErrorService.handleError(e);
			}
		}
	}

	//CHECKSTYLE:OFF
	private static ReportSelectionService getReportSelectionService()
	{
		IEditorPart editor = Utilities.getActiveEditor();

		if (editor == null)
			return null;

		return editor.getAdapter(ReportSelectionService.class);
	}
	//CHECKSTYLE:ON
}
