package com.torvevia.crystalreports.integration.eclipse.snippets;

import com.torvevia.crystalreports.integration.eclipse.CrystalReportsPlugin;

/**
 * Contains the help ids used by the integration guide.
 * 
 */
public interface IHelpContextIds {
	/** Help text for the report options dialog */
	public static final String HELP_REPORT_DROP_OPTIONS_CONTEXT_ID = CrystalReportsPlugin.PLUGIN_ID
			+ ".docroot"; //$NON-NLS-1$
}
