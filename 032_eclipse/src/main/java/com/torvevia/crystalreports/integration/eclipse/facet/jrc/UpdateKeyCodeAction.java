/*
 * Writes a CRConfig.xml into the first source folder of each selected project. selectionChanged
 * must store the workbench selection before run is called. run visits only the IProject elements
 * of that selection. If the project has no CRConfig.xml yet, getCRConfigLocation finds one among
 * the resources of the installed JRC facet version and passes it to FacetUtils.copyCRConfig. If
 * the file already exists, copyCRConfig is called with no library file. Results are reported in
 * information dialogs queued on the UI thread, and CoreException and IOException are logged per
 * project.
 */
package com.torvevia.crystalreports.integration.eclipse.facet.jrc;

import com.torvevia.crystalreports.integration.eclipse.facets.shared.FacetUtils;
import com.torvevia.crystalreports.integration.eclipse.facets.shared.NLSResourceManager;
import com.torvevia.integration.capabilities.logging.LogManager;
import com.torvevia.integration.eclipse.shared.UIUtilities;
import com.torvevia.sdks.manager.RuntimeLibraryManager;
import com.torvevia.sdks.manager.model.ClassResource;
import com.torvevia.sdks.manager.model.Version;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.wst.common.componentcore.ComponentCore;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;

/**
 * Adds a CRConfig.xml file containing your current keycode to a JRC-enabled project.
 */
public class UpdateKeyCodeAction implements IObjectActionDelegate
{
	/**
	 * The current selection
	 */
	private IStructuredSelection projects;
	
    /** Strings constants */
    private static final String JRC_FACET_ID = "com.torvevia.sdks.jrc";
    /**
     * This one name is used both to build the target path in the source folder and to match a
     * library resource's file name. The match in getCRConfigLocation is a case-sensitive equals.
     */
    private static final String CR_CONFIG_FILE_NAME = "CRConfig.xml";
    
    /**
	 * (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action)
	{
		// The loop iterates the selection saved by selectionChanged. Elements that are not
		// projects are passed over.
		for(final Object obj : projects)
		{
			if(obj instanceof IProject)
			{
				final IProject proj = (IProject) obj;

				final IVirtualComponent comp = ComponentCore.createComponent( proj );

				// The path is made relative to the project. For example, a raw source entry
				// "/MyProj/src" in project MyProj has "MyProj" as its first segment, which is
				// stripped, leaving "src".
				final String srcFolder = JRCFacetHelper.getFirstSourcePath(proj);
				// The file is resolved under the project's location on disk. For example, location
				// /ws/MyProj with "src" gives /ws/MyProj/src/CRConfig.xml.
				final File crConfig = new File (comp.getProject().getLocation().toFile(), srcFolder + "/" + CR_CONFIG_FILE_NAME);

				if(!crConfig.exists())
				{
					try
					{
						// The result is null when the project has no JRC facet, when no library
						// version is known for its facet version, or when no resource is named
						// CRConfig.xml.
						final File jrcDir = getCRConfigLocation(proj);
						// Only CoreException and IOException are caught below. A
						// NullPointerException therefore leaves run, and later projects in the
						// selection are not visited.
						if(jrcDir == null) throw new NullPointerException();

						// The CRConfig.xml file found in the library resources is passed as the
						// source for the copy into srcFolder.
						FacetUtils.copyCRConfig(comp, jrcDir, srcFolder);

						// notify the user
						final Display display = UIUtilities.getDisplay();
						Runnable run = new Runnable()
						{
							public void run()
							{
								MessageDialog.openInformation(UIUtilities.getShell(), NLSResourceManager.update_keycode_title, NLSResourceManager.update_keycode_failed);
							}
						};
						// The dialog is queued on the UI thread, so the loop moves on to the next
						// project at once.
						display.asyncExec(run);
					}
					// an error occured updating the CR Config file.
					catch(CoreException e)
					{
						// Failures are logged and the loop continues with the next selected
						// project.
						LogManager.getInstance().message(10000, JRCActivator.PLUGIN_ID, e);
					}
					catch(IOException e)
					{
						LogManager.getInstance().message(10000, JRCActivator.PLUGIN_ID, e);
					}
				}
				else
				{
					// A project without a source folder is logged and skipped with continue, and
					// no dialog is shown for it.
					if(srcFolder == null)
					{
						LogManager.getInstance().message(10000,
								JRCActivator.PLUGIN_ID, NLSResourceManager.facet_error_no_src_dir);
						continue;
					}
					
					try
					{
						// Here null is passed in place of a library file, because a CRConfig.xml
						// already exists in the source folder.
						FacetUtils.copyCRConfig(comp, null, srcFolder);

						// report success
						final Display display = UIUtilities.getDisplay();
						Runnable run = new Runnable()
						{
							public void run()
							{
								MessageDialog.openInformation(UIUtilities.getShell(), NLSResourceManager.update_keycode_title, NLSResourceManager.update_keycode_successful);
							}
						};
						display.asyncExec(run);
					}
					catch(IOException e)
					{
						LogManager.getInstance().message(10000, JRCActivator.PLUGIN_ID, e);
					}
				}
			}
		}
	}

	/**
	 * (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged( IAction action, ISelection selection )
	{
		// A selection that is not structured clears the field to null.
		if(selection instanceof IStructuredSelection)
			projects = (IStructuredSelection) selection;
		else
			projects = null;
	}

	/**
	 * (non-Javadoc)
	 * @see org.eclipse.ui.IObjectActionDelegate#setActivePart(org.eclipse.jface.action.IAction, org.eclipse.ui.IWorkbenchPart)
	 */
	public void setActivePart( IAction action, IWorkbenchPart part )
	{
		// nothing to do
	}
	
	/**
     * Gets the facet version from the given project
	 * @throws CoreException 
     */
    private String getFacetVersion(IProject proj) throws CoreException
    {
		// Each installed facet version of the project is checked in turn. The first one whose
		// facet id matches JRC_FACET_ID decides the result.
		for(final Iterator it = ProjectFacetsManager.create(proj).getProjectFacets().iterator();it.hasNext();)
		{
			final IProjectFacetVersion pfv = (IProjectFacetVersion) it.next();

			if(JRC_FACET_ID.equals(pfv.getProjectFacet().getId()))
				return pfv.getVersionString();
		}
    	
    	// null means the project has no JRC facet installed.
    	return null;
    }

    /**
     * Returns the cr config file.
	 * @throws CoreException 
     */
    private File getCRConfigLocation(IProject proj) throws CoreException, IOException
    {
    	final String facetVer = getFacetVersion(proj); 
    	// The conditional skips the library lookup when there is no facet version. version then
    	// stays null and the method returns null.
    	final Version version = facetVer == null ? null : RuntimeLibraryManager.getLibraryVersion(JRC_FACET_ID, facetVer);

    	if(version != null)
    	{
            // find the crConfig file among the resources copied into the source folder
            final Iterator<ClassResource> it = version.getClassResource().iterator();
            // The resources are scanned in order, and the first file named CRConfig.xml is
            // returned no matter which directory it is in.
            while(it.hasNext())
            {
            	final ClassResource res = it.next();
            	final File file = res.getLocalFile();

            	if(CR_CONFIG_FILE_NAME.equals(file.getName()))
            		return file;
            }
    	}

        return null;
    }
}
