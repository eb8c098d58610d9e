/*
 * Wizard page that creates a new report file in the workspace, then saves a report document into
 * it and opens it. When nothing is selected, it prefills the first workspace project as the
 * container, along with a numbered default name. getFileName forces the .rpt extension. Validation
 * rejects a name whose folder or file already exists on disk. saveAndOpenReport creates the
 * workspace file, has the document write itself to that file's location, closes the document, and
 * opens the file in the active workbench page.
 */
package com.torvevia.crystalreports.eclipseideintegration;

import com.torvevia.crystalreports.designer.sdk.internal.wizard.ISaveAndOpenWizardPage;
import com.torvevia.crystalreports.eclipseideintegration.resources.EclipseIDEIntegrationResources;
import com.torvevia.crystalreports.rcputilities.Utilities;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.text.MessageFormat;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.dialogs.WizardNewFileCreationPage;
import org.eclipse.ui.ide.IDE;

public class WorkbenchReportWizardPage extends WizardNewFileCreationPage implements ISaveAndOpenWizardPage 
{
	//the new page has a default name
	private final String defaultFileName;

	public WorkbenchReportWizardPage(IStructuredSelection selection, int counter)
	{
		super("mainreportwizard", selection);
        setTitle(EclipseIDEIntegrationResources.wizard_title);
        setDescription(EclipseIDEIntegrationResources.wizard_description);
        
        // Example: a counter of 3 goes into the name pattern as the string "3".
        defaultFileName = MessageFormat.format(EclipseIDEIntegrationResources.wizard_new_report_name, String.valueOf(counter));
	}
	
	@Override
	public void createControl(Composite parent) 
	{
		super.createControl(parent);
		
		// set container path
		if (null == getContainerFullPath()) 
		{
			// default path is the first project in the workspace
			IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
			if (projects.length > 0) 
			{
				// Uses the first project in the array the workspace returns; if there are no
				// projects, no container is set.
				setContainerFullPath(projects[0].getFullPath());
			}
		}
		
		//default report name is existing counter
		setFileName(defaultFileName);
		
		// Validates right away, so the page's completion state matches the prefilled values.
		setPageComplete(validatePage());
	}
	
	@Override
	protected IStatus validateLinkedResource() 
	{
		// Always OK, so linked-resource settings never block the page.
		return Status.OK_STATUS;
	}
	
	@Override
	protected boolean validatePage() 
	{
		if (getContainerFullPath() != null) {
			IWorkspace workspace = ResourcesPlugin.getWorkspace();
			// getFileName already adds the .rpt suffix, so the check runs on the final name.
			IPath path = getContainerFullPath().append(getFileName());

			IFolder resourceAsFolder = workspace.getRoot().getFolder(path);
			IFile resourceAsFile = workspace.getRoot().getFile(path);
			
			// Both folder and file forms are checked, because the path may already exist on disk
			// as either one, even if the workspace does not list it.
			if (checkResourceExist(resourceAsFolder) || checkResourceExist(resourceAsFile)) 
			{
				setErrorMessage(EclipseIDEIntegrationResources.wizard_name_exists);
				return false;
			}
		}

		return super.validatePage();
	}
	
	private boolean checkResourceExist(IResource res)
	{
		try 
		{
			URI locationURI = res.getLocationURI();
			// A resource with no location URI counts as not existing.
			if (locationURI == null) {
				return false;
			}
			return EFS.getStore(locationURI).fetchInfo().exists();
		} 
		catch (CoreException e) 
		{
			ErrorService.handleError(e);
		}
		return false;
	}

	@Override
	public String getFileName() 
	{
		String file = super.getFileName();
		//ensure that the file ends with .rpt
		if (!file.toLowerCase().endsWith(".rpt"))
		{
			// The check ignores case: "Report1.RPT" stays as it is, while "Report1" becomes
			// "Report1.rpt".
			file = file + ".rpt";
		}
		return file;
	}

	public void saveAndOpenReport(ReportClientDocument report) throws PartInitException, ReportSDKException, IOException 
	{
		// Writes the suffixed name back, so createNewFile creates the file under it.
		setFileName(this.getFileName()); // save selected name
		IFile file = this.createNewFile(); // save to workspace area
		File f = file.getLocation().toFile();
		// The document writes to the file-system location behind the new workspace file, and is
		// closed before the editor opens that file.
		report.saveAs(f.getName(), f.getParent(), 1);
		report.close();

		IWorkbenchPage page = Utilities.getActivePage();
		assert (page != null);
		IDE.openEditor(page, file, true); // open editor
		
	}
	
}
