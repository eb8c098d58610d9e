/*
 * Wizard page that adds a runtime library container to a Java project's build path and offers
 * helpers for setting up that project. As an executable extension, it gets the container id in
 * setInitializationData. initialize records the project, createControl lists the library's jars
 * read through ClasspathReader, and finish turns the recorded id into a container entry that
 * getSelection returns. Subclasses provide the library id. They can call
 * handleWebAndPluginProjects to disable the page for plugin or web projects, and copyJavaArtifacts
 * to copy the library's class resources into the project's first source folder.
 */
package com.torvevia.integration.eclipse.jdt.libraries.shared;

import com.torvevia.integration.capabilities.logging.LogManager;
import com.torvevia.integration.eclipse.crystalreports.configure.projects.Activator;
import com.torvevia.integration.eclipse.crystalreports.configure.projects.NLSResourceManager;
import com.torvevia.sdks.manager.RuntimeLibraryManager;
import com.torvevia.sdks.manager.model.ClassResource;
import com.torvevia.sdks.manager.model.Version;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jdt.ui.wizards.IClasspathContainerPage;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

/**
 * Classpath container page that lists the jars of a runtime library.
 */
public abstract class AbstractClasspathContainerPage extends WizardPage implements IClasspathContainerPage, IExecutableExtension
{
	//Nature ids of PDE plugin projects and WST web projects
	private static final String PLUGIN_PROJECT_NATURE = "org.eclipse.pde.PluginNature";
	private static final String WEB_PROJECT_NATURE = "org.eclipse.wst.common.modulecore.ModuleCoreNature";
	
    /**
     * The selected project
     */
    private IJavaProject project;

    /**
     * The new classpath entry.
     */
    protected IClasspathEntry fContainerEntry;
    /**
     * The container id.
     */
    protected String containerid;

    /**
     * The configuration element.
     */
    protected IConfigurationElement configData;
	/**
	 * The library image
	 */	
    private static Image externalJarImage = JavaUI.getSharedImages().getImage("org.eclipse.jdt.ui.jar_l_obj.gif");

	
    /**
     * The Library identifier
     */	
	protected abstract String getLibraryId();

	
    /**
     * Creates the page with the given name.
     */
    public AbstractClasspathContainerPage(String id)
    {
    	// The title and message come from the Messages bundle and are the same for every subclass.
    	super(id);
        setTitle(Messages.build_path_configuration_title);
        setMessage(Messages.build_path_configuration_description);
    }

    protected IJavaProject getJavaProject()
    {
        // Null until initialize has run.
        return this.project;
    }

    /**
     * @see org.eclipse.jdt.ui.wizards.IClasspathContainerPage#initialize(org.eclipse.jdt.core.IJavaProject,
     *      org.eclipse.jdt.core.IClasspathEntry[])
     */
    public void initialize(IJavaProject project, IClasspathEntry[] currentEntries)
    {
    	// currentEntries is ignored; finish builds the same single container entry regardless of
    	// what the project already has.
    	this.project = project;
    }

    /**
     * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
     */
    public void createControl(Composite parent)
    {
    	// The scrolled composite becomes the page control, with the table as its content, so long
    	// jar lists scroll.
    	ScrolledComposite scrolledComposite = new ScrolledComposite(parent, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
        setControl(scrolledComposite);
        scrolledComposite.setExpandHorizontal(true);
        scrolledComposite.setExpandVertical(true);
        
        final TableViewer tableViewer = new TableViewer(scrolledComposite, SWT.NONE);
        
        scrolledComposite.setContent(tableViewer.getTable());
        tableViewer.getTable().setHeaderVisible(false);
        tableViewer.getTable().setLinesVisible(false);

        
        // Every row uses the same shared image, looked up once when the class loads.
        tableViewer.setLabelProvider(new ClasspathTableLabelProvider(externalJarImage));

        tableViewer.setContentProvider(new ClasspathTableContentProvider());
        
        // The input is the array of absolute jar paths for the library's default version; jars
        // whose local file cannot be resolved are already left out.
        String[] libraries = ClasspathReader.getLibraries(this.getLibraryId());

        tableViewer.setInput(libraries);
        
        // The minimum size is the table's natural size, so scroll bars appear once the page is
        // smaller than the table.
        scrolledComposite.setMinSize(tableViewer.getTable().computeSize(SWT.DEFAULT, SWT.DEFAULT));
        
    }

    /**
     * @see org.eclipse.jdt.ui.wizards.IClasspathContainerPage#finish()
     */
    public boolean finish()
    {
        // containerid comes from setInitializationData, which must have run first. The entry is
        // only stored here; the caller reads it through getSelection.
        Path path = new Path(this.containerid);
        setSelection(JavaCore.newContainerEntry(path));
        return true;
    }

    /**
     * @see org.eclipse.jdt.ui.wizards.IClasspathContainerPage#getSelection()
     */
    public IClasspathEntry getSelection()
    {
        return this.fContainerEntry;
    }

    /**
     * @see org.eclipse.jdt.ui.wizards.IClasspathContainerPage#setSelection(org.eclipse.jdt.core.IClasspathEntry)
     */
    public void setSelection(IClasspathEntry containerEntry)
    {
    	this.fContainerEntry = containerEntry;
    }

    /**
     * @see org.eclipse.core.runtime.IExecutableExtension#setInitializationData(org.eclipse.core.runtime.IConfigurationElement,
     *      java.lang.String, java.lang.Object)
     */
    public void setInitializationData(IConfigurationElement config, String propertyName, Object data) throws CoreException
    {
        // Reads the id attribute of the declaring extension element; propertyName and data are
        // unused.
        this.containerid = config.getAttribute("id");
    }
    
    /**
     * Needs initialize and createControl to have run, since it reads the project and disables the
     * page control. The plugin nature is checked first, so a project with both natures gets the
     * plugin message; libraryName is bound into the chosen message with NLS.bind.
     */
    protected void handleWebAndPluginProjects(String libraryName)
    {
        try
        {
            if (getJavaProject().getProject().hasNature(PLUGIN_PROJECT_NATURE))
            {
                setErrorMessage(NLS.bind(NLSResourceManager.NOT_SUPPORTED_ON_PLUGIN_PROJECT, libraryName));
                // Marking the page incomplete keeps the wizard from finishing with this container.
                setPageComplete(false);
                getControl().setEnabled(false);
            }
            else if (getJavaProject().getProject().hasNature(WEB_PROJECT_NATURE))
            {
                setErrorMessage(NLS.bind(NLSResourceManager.NOT_SUPPORTED_ON_WEB_PROJECT, libraryName));
                setPageComplete(false);
                getControl().setEnabled(false);
            }
        }
        catch (CoreException e)
        {
            // If a nature check fails, the page stays enabled and the error is only logged, with
            // code 1000.
            LogManager.getInstance().message(1000,
                    Activator.PLUGIN_ID, e);
        }
    }

    protected void copyJavaArtifacts() throws CoreException, IOException
    {
    	IPackageFragmentRoot root = JavaUtils.getFirstSourceFolder(getJavaProject());
        // Without a source folder, nothing is copied.
        if (root == null)
        {
            return;
        }
        IResource res = root.getUnderlyingResource();
        // Only roots backed by a folder are handled; a source root that is the project itself does
        // not resolve to an IFolder and is skipped.
        if (res instanceof IFolder)
        {
            IFolder folder = (IFolder) res;
            // Uses the library's default version, the same one that ClasspathReader lists on the
            // page.
            Version version = RuntimeLibraryManager.getLibraryVersion(this.getLibraryId(), RuntimeLibraryManager.getDefaultVersion(this.getLibraryId()));
            assert(version != null);
            for (ClassResource classRes : version.getClassResource())
            {
                File localFile = classRes.getLocalFile();
                String dest = classRes.getDest();
                // dest is a slash-separated path relative to the source folder. For example,
                // com/a/B.java splits into com, a and B.java; the loop creates com and com/a but
                // not the last segment, which is the file.
                String[] destPaths = dest.split("/");
                IFolder currFolder = folder;
                for (int i = 0; i < (destPaths.length - 1); ++i)
                {
                    currFolder = currFolder.getFolder(destPaths[i]);
                    if (currFolder != null && !currFolder.exists())
                    {
                        currFolder.create(true, true, null);
                    }
                }
                // Resolved from the source folder using the full dest path, not from currFolder.
                IFile destFile = folder.getFile(dest);
                if (!(destFile.exists()))
                {
                    // New files are created with force set to true.
                    destFile.create(new FileInputStream(localFile), true, null);
                }
                else
                {
                    // Existing files are overwritten in place; force is true and the previous
                    // contents are kept in local history.
                    destFile.setContents(new FileInputStream(localFile), true, true, null);
                }
            }
        }
	}	
}
