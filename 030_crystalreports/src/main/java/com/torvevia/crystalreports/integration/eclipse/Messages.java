/*
 * Holds this plugin's user-facing strings as public static fields, which are filled once when the
 * class loads. Each field takes the value whose key in the bundle matches the field name exactly.
 * Renaming a field therefore means renaming its key in the properties file as well.
 */
package com.torvevia.crystalreports.integration.eclipse;

import org.eclipse.osgi.util.NLS;

public class Messages
{
   /**
    * Resolves to a messages properties file in this same package.
    */
   private static final String BUNDLE_NAME = "com.torvevia.crystalreports.integration.eclipse.messages"; //$NON-NLS-1$

   public static String JSPGenerator_uniqueJSPNameNoExtension;
   public static String JSPGenerator_uniqueJSPNameAndExtension;
   public static String JSPGenerator_enterFileNameTitle;
   public static String JSPGenerator_enterFileNameMessage;
   public static String FACET_PG_TITLE;
   public static String FACET_PG_DESC;
   public static String WEB_MODULE_WIZ_TITLE;
   public static String WEB_PROJECT_MAIN_PG_TITLE;
   public static String WEB_PROJECT_MAIN_PG_DESC;
   public static String INTERFACE_WIZARD_INCLUDE_SAMPLE_REPORTS;
   public static String INTERFACE_WIZARD_INCLUDE_NEW_RPT;
   public static String INTERFACE_MONITOR_MSG_CREATING_REPORT;
   public static String ERROR_FILE_ALREADY_EXISTS;
   public static String ERROR_FILE_ALREADY_EXISTS_WITH_DIFFERENT_CASE;
   public static String ERROR_COPYING_FILE;
   public static String COPY_FILE_INFO;
   public static String ENGINE_PATH_DIFFERENT;
   public static String RPT_FILE_DIFFERENT;
   public static String NO_DRIVER_INFO;
   public static String ENGINE_FILE_MISSING;
   public static String RPT_JARFILE_MISSING;
   public static String STARTED_VALIDATING;
   public static String POJO_CLASS_NOT_FOUND;
   public static String POJO_DEFAULT_PACKAGE;
   public static String POJO_DEFAULT_PACKAGE_TITLE;
   public static String INTERFACE_MONTIOR_MSG_ADDING_SAMPLE_RPTS;
   public static String INTERFACE_MONTIOR_MSG_ADDING_SAMPLE_RPT;
   public static String INTERFACE_MONTIOR_MSG_ADDING_DB;
   
  
   /**
    * Runs when the class first loads, so the fields are set before any caller can read them. A
    * field with no matching key does not get text from this bundle.
    */
   static
   {
      // initialize resource bundle
      NLS.initializeMessages(BUNDLE_NAME, Messages.class);
   }
}
