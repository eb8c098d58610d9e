package com.torvevia.xml.driver;

import com.torvevia.integration.eclipse.jdt.libraries.shared.AbstractClasspathContainerInitializer;

import org.eclipse.jdt.core.IClasspathContainer;

/**
 * Class implementing the XML driver classpath container initialization.
 *
 */
public class ClasspathContainerInitializer extends AbstractClasspathContainerInitializer
{

   /**
    * Returns the classpath container to use.
    * @return the classpath container to use.
    */
   protected IClasspathContainer getClasspathContainer()
   {
      // A new container is built on each call; it carries no state beyond its fixed IDs.
      return new CRClasspathContainer();
   }
}
