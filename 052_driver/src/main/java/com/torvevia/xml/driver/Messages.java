package com.torvevia.xml.driver;

import org.eclipse.osgi.util.NLS;

/**
 * Utility NLS message class providing access to messages defined within the messages.properties resource
 * bundle.
 *
 */
public class Messages extends NLS
{
   private static final String BUNDLE_NAME = "com.torvevia.xml.driver.messages";

   /**
    * Filled by NLS from the key of the same name; the field name must match the properties key
    * exactly.
    */
   public static String cr_library_description;

   /**
    * Runs once on class load, so every field is set before first use.
    */
   static
   {
      // initialize resource bundles
      NLS.initializeMessages( BUNDLE_NAME, Messages.class );
   }

   /**
    * Private constructor to prevent instantiation.
    */
   private Messages()
   {
   }
}
