package com.torvevia.xml.driver;

import com.torvevia.integration.eclipse.jdt.libraries.shared.AbstractClasspathContainer;

/**
 * Class containing the declaration of the XML driver classpath container.
 *
 */
public class CRClasspathContainer extends AbstractClasspathContainer
{
   /**
    * Classpath container ID
    */
   public static final String CONTAINER_ID = "com.torvevia.crystalreports.integration.eclipse.java.xmldriver.ClasspathContainer";

   /**
    * Library ID
    */
   protected static final String LIBRARY_ID = "com.torvevia.eclipse.xmldriver";

   /**
    * Returns the description of the library used for display purposes.
    * @return the description of the library used for display purposes.
    */
   public String getDescription()
   {
      // Text comes from the messages bundle loaded by Messages, so it stays null if the key
      // cr_library_description is absent there.
      return Messages.cr_library_description;
   }

   /**
    * Returns the ID of the library used internally for identification purposes.
    * @return the ID of the library used internally for identification purposes.
    */
   protected String getLibraryId()
   {
      // Library ID should match that embedded to the <libraries> extension.
      return "com.torvevia.eclipse.xmldriver";
   }

   /**
    * Returns the plug-in ID containing the extension point which is to be used
    * to load the information about this library.
    * @return the plug-in ID containing the extension point which is to be used
    * to load the information about this library.
    */
   protected String getPluginId()
   {
      // Plug-in whose extension point supplies this library's data; must match the plug-in that
      // declares the libraries extension.
      return "com.torvevia.crystalreports.integration.eclipse.providers.xmlprovider";
   }
}
