package com.torvevia.crystalreports.integration.eclipse.facets.shared;

/**
 * Help context IDs used by the facet dialogs.
 */
public interface IHelpContextIds {

	/** Help context ID for the Facet Error Dialog Context */
	public static final String HELP_ERROR_DIALOG_CONTEXT_ID = "com.torvevia.crystalreports.integration.eclipse.facet.jrc.docroot"; //$NON-NLS-1$
	
}
