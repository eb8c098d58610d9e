/*
 * Opens the blank report wizard before adding the selected tables, and stays enabled whenever a
 * selection exists, since no report editor needs to be open beforehand.
 */
package com.torvevia.crystalreports.designer.dseintegration;

import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import org.eclipse.jface.action.IAction;

public class CreateNewReportWithTableAction extends AddTableAction
{
	protected boolean canHandle()
	{
		return true;
	}
   	
    public void run(IAction action)
    {
		try
		{		
			// Cancelling or an SDK error stops before any table is added.
			if (!ActionHelper.runBlankReportWizard(null))
				return;
		}
		catch(ReportSDKException e)
		{
			ErrorService.handleError(e);
			return;
		}
		
		super.run(action);
    }
}
