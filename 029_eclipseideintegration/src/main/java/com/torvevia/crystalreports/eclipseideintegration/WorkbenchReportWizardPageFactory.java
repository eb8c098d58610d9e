/*
 * Gives the wizard a WorkbenchReportWizardPage, passing along the current selection and the count
 * that numbers the page's default report name.
 */
package com.torvevia.crystalreports.eclipseideintegration;

import com.torvevia.crystalreports.designer.sdk.internal.wizard.ISaveAndOpenWizardPage;
import com.torvevia.crystalreports.designer.sdk.internal.wizard.ISaveAndOpenWizardPageFactory;

import org.eclipse.jface.viewers.IStructuredSelection;

public class WorkbenchReportWizardPageFactory implements ISaveAndOpenWizardPageFactory
{

	
	public ISaveAndOpenWizardPage createPage(IStructuredSelection selection, int count)
	{
		return new WorkbenchReportWizardPage(selection, count);
	}

}
