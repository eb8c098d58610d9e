/*
 * Creates a new blank report and adds the active SQL editor's statement to it as a command table.
 * The state check runs first, so no wizard opens without a usable connection and statement. After
 * the wizard finishes with OK, addCommandToReport finds a report editor and adds the table.
 */
package com.torvevia.crystalreports.designer.dseintegration;

import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IFileEditorInput;

public class CreateNewReportWithCommandTableAction extends	AddCommandTableAction
{
	private IResource file = null;
	
	/* (non-Javadoc)
	 * @see com.torvevia.crystalreports.designer.dseintegration.AddCommandTableAction#runWithEvent(org.eclipse.jface.action.IAction, org.eclipse.swt.widgets.Event)
	 */
	public void runWithEvent(IAction action, Event event)
	{
		if (!confirmState())
			return;

		try
		{
			if (!ActionHelper.runBlankReportWizard(file))
				return;
		}
		catch(ReportSDKException e)
		{
			ErrorService.handleError(e);
			return;
		}
		
		addCommandToReport();
	}

	/* (non-Javadoc)
	 * @see com.torvevia.crystalreports.designer.dseintegration.AddCommandTableAction#setInput(java.lang.Object)
	 */
	protected void setInput(Object obj)
	{
		super.setInput(obj);
		// Reset on every selection; an input that is not a file editor input leaves it null, so
		// the wizard starts with an empty selection.
		file = null;
		if (obj instanceof IFileEditorInput)
			file = ((IFileEditorInput)obj).getFile();
	}

}
