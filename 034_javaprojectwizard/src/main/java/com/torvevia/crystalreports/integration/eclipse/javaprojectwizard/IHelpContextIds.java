package com.torvevia.crystalreports.integration.eclipse.javaprojectwizard;

/**
 * Help context ids for the Integration API Eclipse integration.
 * <p>
 * This interface contains constants only; it is not intended to be implemented
 * or extended.
 * </p>
 */
public interface IHelpContextIds {

	/**
	 * The help context id for the Crystal Reports New Java Project Wizard and
	 * Property Pages.
	 */
	public static final String HELP_NEW_JAVAPROJ_CONTEXT_ID = "com.torvevia.crystalreports.integration.eclipse.javaprojectwizard.docroot"; //$NON-NLS-1$
}
