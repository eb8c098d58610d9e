package com.torvevia.crystalreports.designer.sdk.wizard;

import com.torvevia.crystalreports.designer.core.DefaultReportDocument;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.torvevia.crystalreports.designer.sdk.internal.input.SimpleReportClientDocumentEditorInput;
import com.torvevia.crystalreports.designer.sdk.internal.resources.DesignerSDKResources;
import com.torvevia.crystalreports.designer.sdk.internal.resources.Icons;
import com.torvevia.crystalreports.designer.sdk.internal.wizard.ISaveAndOpenWizardPage;
import com.torvevia.crystalreports.designer.sdk.internal.wizard.ISaveAndOpenWizardPageFactory;
import com.torvevia.crystalreports.rcputilities.ExtensionHelper;
import com.torvevia.crystalreports.rcputilities.Utilities;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.text.MessageFormat;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PartInitException;

/**
 * This is a wizard for new reports
 */
public class ReportWizard extends Wizard implements INewWizard {

	/**
	 * Used for naming purpose
	 */
	private static int newCount = 1;
	
	private ISaveAndOpenWizardPage mainReportWizardPage;
	private ReportClientDocument report;
	private IWorkbench workbench;
	private IStructuredSelection selection;

	/**
	 * Creates a new report wizard.
	 */
	public ReportWizard() throws ReportSDKException {
		super();
		
		try {
			// The report is created eagerly so the wizard cannot exist without a document; on
			// failure the error is shown and rethrown, aborting construction.
			report = ReportClientDocument.createReport();
			DefaultReportDocument defaultRD = new DefaultReportDocument(report);
			defaultRD.setDefaultDetailsSectionHeight();
		} catch (ReportSDKException e) {
			ErrorService.handleErrorDiscreet(new Exception(MessageFormat.format(
				CoreResources.core_report_error_invalid_keycode, 
				new Object[] { e.getLocalizedMessage() }), e));
			throw e;
		}
	}
	
	
	/**
	 * Returns the workbench passed to <code>init(IWorkbench, IStructuredSelection)</code>.
	 * 
	 * @return the workbench
	 */
	public IWorkbench getWorkbench() {
		return workbench;
	}
	
	
	/**
	 * Returns the selection passed to <code>init(IWorkbench, IStructuredSelection)</code>.
	 * 
	 * @return the selection
	 */
	public IStructuredSelection getSelection() {
		return selection;
	}
	
	
	public void setReport(ReportClientDocument report) {
		this.report = report;
	}
	
	
	/**
	 * Initializes this wizard with the workbench and selection.
	 * 
	 * Subclasses must call this implementation of this method from their implementation.
	 */
	public void init(IWorkbench aWorkbench, 
		IStructuredSelection currentSelection) {
		this.workbench = aWorkbench;
		this.selection = currentSelection;
		this.setNeedsProgressMonitor(true);
		this.setWindowTitle(DesignerSDKResources.wizard_window_title);
		this.setDefaultPageImageDescriptor(Icons.NEW_WIZ);
	}
	
	
	/**
	 * Final so the factory page always comes first; subclasses add theirs through addCustomPages.
	 */
	public final void addPages() {
		ISaveAndOpenWizardPageFactory factory =
			ExtensionHelper.getFirstClassExtensionInstance("com.torvevia.crystalreports.designer.sdk.reportWizardCreationPage",
				ISaveAndOpenWizardPageFactory.class);

		// Only the first contributed factory is used; with none, finishing opens an unsaved editor
		// on the report directly.
		if (factory != null) {
			// newCount is shared by all wizards in the session and only grows after a successful
			// finish, so a cancelled or failed wizard reuses the same number.
			mainReportWizardPage = factory.createPage(this.getSelection(), newCount);
		}
		
		if (mainReportWizardPage != null) {
			this.addPage(mainReportWizardPage);
		}

		addCustomPages();
	}
	
	/**
	 * this method is intended to let subclasses add additional wizard pages.
	 */
	public void addCustomPages() {
		// nothing
	}
	

	@Override
	public final boolean performFinish() {
		// doFinish runs before the page saves the report, letting subclasses change it first.
		this.doFinish();
		
		boolean ret = false;

		if (mainReportWizardPage != null) {
			// save the report and open an editor
			try {
				mainReportWizardPage.saveAndOpenReport(this.report);
				ret = true;
			} catch (Exception e) {
				ErrorService.handleError(e);
			}
		} else {
			// Creates an input and open an editor
			String name = MessageFormat.format(DesignerSDKResources.wizard_new_report_name, String.valueOf(newCount));
			
			try {
				Utilities.getActivePage()
					.openEditor(
						new SimpleReportClientDocumentEditorInput(report, name), 
						"com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor");
				ret = true;
			} catch (PartInitException e) {
				ErrorService.handleError(e);			
			}
		}
		if (ret) {
			newCount ++;
		}
		return ret;
	}

	/**
	 * This callback is called by <code>performFinish</code> before the new
	 * report is saved and opened in a new editor
	 */
	public void doFinish() {
		// nothing
	}

	public final ReportClientDocument getReport() {
		return this.report;
	}

	public final IWizardPage getMainWizardPage() {
		return this.mainReportWizardPage;
	}

}
