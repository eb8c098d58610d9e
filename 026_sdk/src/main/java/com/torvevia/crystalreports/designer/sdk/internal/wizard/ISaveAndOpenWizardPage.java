package com.torvevia.crystalreports.designer.sdk.internal.wizard;

import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.io.IOException;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.ui.PartInitException;

/**
 * To create a Crystal Reports wizard compatible with the new Crystal editor, implements this
 * interface
 */
public interface ISaveAndOpenWizardPage extends IWizardPage {
	
	/**
	 * When the method open is called, it means the report is ready and the user hit the
	 * "open in editor" button in the wizard. At this moment, the <code>ISaveAndOpenWizardPage</code>
	 * implementation can customize the report document, for example : fill it with some data
	 * then save and open it in the new editor
	 * 
	 * @param report a plain new report document ready for customization
	 */
	void saveAndOpenReport(ReportClientDocument report) throws PartInitException, ReportSDKException, IOException;
}
