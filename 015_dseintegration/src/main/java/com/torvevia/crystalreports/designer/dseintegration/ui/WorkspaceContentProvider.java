/*
 * Supplies the workspace tree for browsing reports, in which the root yields its open projects and
 * each folder yields its subfolders and its files ending in .rpt (in any case). Expanding a report
 * file opens it in an editor, and the base class turns that editor's report into child nodes. Each
 * opened editor is stored in the inherited editorMap under its main report document. Subreport
 * nodes are passed to the base class. If a folder's members cannot be listed, the error is
 * reported discreetly, the error flag is set, and the folder shows no children.
 */
package com.torvevia.crystalreports.designer.dseintegration.ui;

import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
import com.torvevia.crystalreports.rcputilities.Utilities;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.dranetor.sdk.occa.report.application.IReportClientDocument;
import com.dranetor.sdk.occa.report.application.ISubreportClientDocument;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;

public class WorkspaceContentProvider extends BaseReportContentProvider 
{
    private static final String RPT = ".rpt";
    
	/**
     * Gets child elements of the specified element.
	 */
    public Object[] getChildren(Object parentElement) 
	{
		
		// determine the element type
		if (parentElement instanceof IWorkspaceRoot) 
		{
			// Workspace level: return children, which are open projects
			IProject[] projects = ((IWorkspaceRoot)parentElement).getProjects();
	        List<IProject> projectArray = new ArrayList<IProject>();
	        
	        // Closed projects are skipped, so a workspace with open project A and closed project B
	        // yields only [A].
	        for(IProject project : projects)
	        {
	            if(project.isOpen())
	            {
	                projectArray.add(project);
	            }
	        }
			return projectArray.toArray();
		} 
		
		if (parentElement instanceof IContainer) 
		{
			// Container level: return children
			try 
			{
				// members() throws CoreException when the container cannot be read; it is caught
				// below so the tree shows an empty node instead of failing.
				IResource[] items = ((IContainer)parentElement).members();
				return getFoldersAndReports(items);
			} 
			catch (CoreException e) 
			{
				ErrorService.handleErrorDiscreet(e);
				setErrorOccurred(true);
                return new Object[0];
			}
		} 
		
		if (parentElement instanceof IFile) 
		{
			// File level: open the report in an editor and return its contents
			ICrystalReportsEditor editor = getEditorForSelection(parentElement);
			
			if (editor != null) 
			{
				// add it to the map
				IReportClientDocument doc = editor.getReportClientDocument().getMainReport();
                // Keying by the main report document lets later lookups on report nodes find the
                // editor that owns them.
                editorMap.put(doc, editor);
			}
			
			// editor is null if opening failed; the base class builds the child nodes from
			// whatever it receives here.
			return getEditorContents(editor);
		} 
		
		if (parentElement instanceof ISubreportClientDocument) 
		{
			// Subreport level: return children
			return getSubreportChildren((ISubreportClientDocument)parentElement);
		}
		
		// all other incoming elements
		return new Object[0];
	}
	
	/**
	 * Folders and files take their parent from the workspace hierarchy, and report-content nodes
	 * defer to the base class.
	 */
	@Override
    public Object getParent(Object element) 
	{
		if (element instanceof IContainer) 
		{
			return ((IContainer)element).getParent();
		}
		
		if (element instanceof IFile) 
		{
			return ((IFile)element).getParent();
		}
		
		return super.getParent(element);
	}
	
    public boolean hasChildren(Object element) 
	{
		// A file counts as expandable without calling getChildren, which would open an editor just
		// to decide whether to draw the expand marker.
		if (element instanceof IFile) 
		{
			return true;
		}
		
		// For other elements the children are computed in full, so a folder is listed by members()
		// each time this is asked.
		Object[] children = getChildren(element);
		return children != null && children.length > 0;
	}
	
	public Object[] getElements(Object inputElement) 
	{
		// incoming element will be the workspace
		// send back projects as children toplevel ie list of projects
		return getChildren(inputElement);
	}	
	
	/**
	 * Keeps every container and each file whose name ends in .rpt, in the order members() returned
	 * them; for example "Sales.RPT" is kept and "notes.txt" is dropped.
	 */
	private Object[] getFoldersAndReports(IResource[] resources) 
	{
		List<IResource> array = new ArrayList<IResource>();
		
		for (int i = 0; i < resources.length; i++) 
		{
			if (resources[i] instanceof IFile) 
			{
				String filename = ((IFile)resources[i]).getName();
				if (filename.toLowerCase().endsWith(RPT)) 
				{
					array.add(resources[i]);
				}
			}
			if (resources[i] instanceof IContainer) 
			{
				array.add(resources[i]);
			}
		}
		return array.toArray();
	}
			
	@Override
	public ICrystalReportsEditor getEditorForSelection(Object selection) 
	{
		if(selection instanceof IFile)
		{
			try {
			    // Opens the file's editor on the active page, or activates it if it is already
			    // open; on PartInitException control falls through to the base class.
			    IEditorPart editor = IDE.openEditor(Utilities.getActivePage(), (IFile) selection);			    
	            return (ICrystalReportsEditor) editor;
			} catch (PartInitException e) {
			    ErrorService.handleErrorDiscreet(e);
			}
		}
		return super.getEditorForSelection(selection);
	}
	
	@Override
    public boolean isSelectable(Object selection)
    {
        // Among files, only .rpt reports can be selected, matched case-insensitively.
        if(selection instanceof IFile)
        {
            IFile file = (IFile)selection;
            return file.getName().toLowerCase().endsWith(".rpt");
        }
        
        return super.isSelectable(selection);
    }
}
