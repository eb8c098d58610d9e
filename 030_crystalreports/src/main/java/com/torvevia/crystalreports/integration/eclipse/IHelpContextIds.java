package com.torvevia.crystalreports.integration.eclipse;

/**
 * Contains the help ids used by the integration guide.
 * 
 */
public interface IHelpContextIds
{
   /** Help text for the new web project dialog */
   public static final String HELP_NEW_WEBPROJ_CONTEXT_ID = CrystalReportsPlugin.PLUGIN_ID
         + ".docroot"; //$NON-NLS-1$
}
