package com.torvevia.xml.driver;

import com.torvevia.integration.capabilities.logging.LogManager;
import com.torvevia.integration.eclipse.jdt.libraries.shared.AbstractClasspathContainerPage;
import com.torvevia.integration.eclipse.shared.UIUtilities;

import java.io.IOException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.ui.wizards.IClasspathContainerPageExtension;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * Class implementing the XML driver classpath container UI support.
 *
 */
public class ClasspathContainerPage extends AbstractClasspathContainerPage implements IClasspathContainerPageExtension
{

   /**
    * Constructor.
    */
   public ClasspathContainerPage()
   {
      // The class name serves as the page name handed to the base page.
      super( ClasspathContainerPage.class.getName() );
   }

   /**
    * Returns the ID of the classpath container library used internally.
    * @return the ID of the classpath container library used internally.
    */
   protected String getLibraryId()
   {
      // Must stay equal to the library ID in CRClasspathContainer, or the page and container refer
      // to different libraries.
      return "com.torvevia.eclipse.xmldriver";
   }

   /**
    * Creates the main page content.
    * @param parent the parent <code>Composite</code> component.
    */
   public void createControl( Composite parent )
   {
      super.createControl( parent );

      // associate the HELP_CONTEXT with the dialog.
      IWorkbenchHelpSystem helpSystem = UIUtilities.getHelpSystem();
      // The null check lets the page open without help wiring when no workbench help system is
      // available.
      if (helpSystem != null && helpSystem != null)
      {
         // Help context ID for this page; it must match a context declared in the provider
         // plug-in's help contents.
         helpSystem.setHelp( parent, "com.torvevia.crystalreports.integration.eclipse.providers.xmlprovider.docroot" );
      }
      // Handle web and plug-in projects.
      handleWebAndPluginProjects( Messages.cr_library_description );
   }

   /**
    * Executes the "finish" event.
    * @return true if successful, false otherwise.
    */
   public boolean finish()
   {
      // Artifacts are copied only after the base page has accepted the container.
      if (super.finish())
      {
         try
         {
            copyJavaArtifacts();
         }
         catch (JavaModelException e)
         {
            // Failures are logged with code 10000 under the provider plug-in ID rather than
            // rethrown.
            LogManager.getInstance().message( 10000, "com.torvevia.crystalreports.integration.eclipse.providers.xmlprovider", e);
         }
         catch (CoreException e)
         {
            LogManager.getInstance().message( 10000, "com.torvevia.crystalreports.integration.eclipse.providers.xmlprovider", e);
         }
         catch (IOException e)
         {
            LogManager.getInstance().message( 10000, "com.torvevia.crystalreports.integration.eclipse.providers.xmlprovider", e);
         }
         // Returns true even when copying failed, so the container selection is kept and only the
         // log shows the error.
         return true;
      }
      return false;
   }
}
