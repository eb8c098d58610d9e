package com.torvevia.integration.eclipse.crystalreports.configure.projects.plugin;

import org.eclipse.osgi.util.NLS;

/**
 * This class is used to get localized messages.
 */
public class Messages extends NLS
{

   /* ******************************************************************
    * PUBLIC STATIC FIELDS
    ******************************************************************* */

   public static final String RESOURCE_BUNDLE = "com.torvevia.integration.eclipse.crystalreports.configure.projects.plugin.messages";

   // General
   public static String no_activator_class_message;
   /**
    * Each public static String field is filled by NLS from the bundle key with the same name, so
    * renaming a field also means renaming its key in the messages file.
    */
   public static String activator_class_not_found_message;
   /**
    * Used as the error text when the project's plug-in model is not a bundle model, that is, when
    * it has no OSGi manifest.
    */
   public static String unsupported_project;
   public static String cr_library_description;

   // Static initializer

   static
   {
     // Initialize resource bundle
     NLS.initializeMessages(RESOURCE_BUNDLE, Messages.class);
   }

}
