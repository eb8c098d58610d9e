/*
 * Looks up the prompt handler contributed through an extension point and keeps it in a static
 * field for later calls.
 */
package com.torvevia.crystalreports.designer.uibase.prompting;

import com.torvevia.crystalreports.rcputilities.ExtensionHelper;

class PromptHandlerExtensions
{
	private static IPromptHandler promptHandler = null;
	private final static String promptHandlerExtensionPointID = "com.torvevia.crystalreports.designer.uibase.PromptHandler"; //$NON-NLS-1$

	static IPromptHandler getPromptHandler()
	{
		// If the lookup yields null, nothing is kept, so the next call looks it up again.
		if (promptHandler == null)
		{
			promptHandler = ExtensionHelper.getFirstClassExtensionInstance(promptHandlerExtensionPointID, IPromptHandler.class);
		}
		return promptHandler;
	}
	
}
