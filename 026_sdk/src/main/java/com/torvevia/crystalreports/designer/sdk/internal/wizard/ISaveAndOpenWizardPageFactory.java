package com.torvevia.crystalreports.designer.sdk.internal.wizard;

import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * To create a Crystal Reports wizard compatible with the new Crystal editor, implements this
 * interface
 */
public interface ISaveAndOpenWizardPageFactory {

	/**
	 * Creates an <code>ISaveAndOpenWizardPage</code> for a specific new wizard. The calling
	 * extension point (the wizard) is responsible of creating the proper pages order.
	 * 
	 * @param selection the current selection (can come from Eclipse toolbar wizard menu or context
	 *            one)
	 * @param defaultNew a generated index which is new and unique. Using this index is not mandatory
	 * @return the page to add in the wizard pages
	 */
	ISaveAndOpenWizardPage createPage(IStructuredSelection selection, int defaultNew);
	
}
