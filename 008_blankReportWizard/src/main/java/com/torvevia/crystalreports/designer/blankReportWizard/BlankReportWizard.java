package com.torvevia.crystalreports.designer.blankReportWizard;

import com.torvevia.crystalreports.designer.sdk.wizard.ReportWizard;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;

/**
 * A report wizard that guides the user through the creation of a new
 * report based on an empty template. 
 */
public class BlankReportWizard extends ReportWizard
{
   /**
    * ID used for context sensitive help.
    */
   private static final String HELP_CONTEXT_ID = "com.torvevia.crystalreports.designer.blankreportwizard"; //$NON-NLS-1$
   
   /************************************************************************
    *                               Constructor
    ************************************************************************/

	/**
	 * Constructor for BlankReportWizard.
	 * 
	 * Creates a new blank report wizard.
	 * 
	 * @throws ReportSDKException
	 *   - if an error occurs while creating the wizard
	 *   
	 */
	public BlankReportWizard() 
		throws ReportSDKException 
    {
	}

    /**
     * Creates this wizard's pages controls and attaches the context
     * sensitive help to the main wizard page.
     * 
     * @param  pageContainer
     *   - the parent composite to contain the page's control
     */
    @Override
    public void createPageControls(Composite pageContainer) 
    {
        // Calls the base class version of createPageControls.
        super.createPageControls(pageContainer);

        // Attaches the help context to the main wizard page's control
        if (getMainWizardPage() != null)
        {
            // The help binding needs the page's control, which exists only after
            // super.createPageControls has run, so this must stay after that call. The null check
            // skips the binding when the wizard has no main page, rather than failing. The context
            // ID must match an ID declared in the help system's context definitions, or pressing
            // help on this page finds no topic.
            PlatformUI.getWorkbench().getHelpSystem().setHelp(getMainWizardPage().getControl(), HELP_CONTEXT_ID);
        }
    }
}
