package com.torvevia.crystalreports.integration.eclipse.facet.jrc;

/**
 * Help context id's for now just the facet help context id
 *
 */
public interface IHelpContextIds
{
	/** Dialog help context id */
	public static final String HELP_ERROR_DIALOG_CONTEXT_ID = JRCActivator.PLUGIN_ID + ".docroot";
}
