/*
 * Wizard page that adds the Java Report Engine library container, identified by
 * CRClasspathContainer.LIBRARY_ID, to a project. It extends the shared container page with context
 * help and a library description. After a successful finish, it also copies the Java artifacts.
 */
package com.torvevia.crystalreports.integration.eclipse.javaprojectwizard;

import com.torvevia.integration.capabilities.logging.LogManager;
import com.torvevia.integration.eclipse.jdt.libraries.shared.AbstractClasspathContainerPage;
import com.torvevia.integration.eclipse.shared.UIUtilities;

import java.io.IOException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.ui.wizards.IClasspathContainerPageExtension;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

public class ClasspathContainerPage extends AbstractClasspathContainerPage implements IClasspathContainerPageExtension
{
    public ClasspathContainerPage()
    {
        // The class name is passed as the page name.
        super(ClasspathContainerPage.class.getName());
    }

    @Override
    protected String getLibraryId()
    {
        return CRClasspathContainer.LIBRARY_ID;
    }

    @Override
    public void createControl(Composite parent)
    {
        super.createControl(parent);
        // Help is attached only when a help system is available; without one, the page still
        // works.
        final IWorkbenchHelpSystem helpSystem = UIUtilities.getHelpSystem();
        if (helpSystem != null)
        {
            helpSystem.setHelp(getControl(), "com.torvevia.crystalreports.integration.eclipse.javaprojectwizard.docroot");
        }

        handleWebAndPluginProjects(Messages.cr_library_description);
    }

    @Override
    public boolean finish()
    {
        // The artifacts are copied only when the base page accepted the finish.
        final boolean result = super.finish();
        if (result)
        {
            try
            {
                // Model, core and I/O failures are each logged as errors and not rethrown, so the
                // page still returns the result of the base finish.
                copyJavaArtifacts();
            }
            catch (JavaModelException e)
            {
                LogManager.getInstance().message(LogManager.ERROR,
                        "com.torvevia.crystalreports.integration.eclipse.javaprojectwizard", e); //$NON-NLS-1$
            }
            catch (CoreException e)
            {
                LogManager.getInstance().message(LogManager.ERROR,
                        "com.torvevia.crystalreports.integration.eclipse.javaprojectwizard", e); //$NON-NLS-1$
            }
            catch (IOException e)
            {
                LogManager.getInstance().message(LogManager.ERROR,
                        "com.torvevia.crystalreports.integration.eclipse.javaprojectwizard", e); //$NON-NLS-1$
            }
        }
        return result;
    }
}
