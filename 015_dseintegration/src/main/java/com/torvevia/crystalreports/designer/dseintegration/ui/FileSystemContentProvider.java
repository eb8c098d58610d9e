/*
 * Builds a JFace tree over the local file system that shows only directories and files ending in
 * ".rpt" (in any letter case), and lets a report file expand into its subreports and tables.
 * getChildren picks a branch by element type. The root array is passed through, and directories
 * are filtered. A report file goes through getEditorForSelection to obtain an editor from
 * EditorUtilities, records that editor in editorMap under its main report, and then lists the
 * contents through the base getEditorContents. ExternalFileEditorInput wraps a java.io.File as the
 * path-based editor input that this lookup passes on.
 */
package com.torvevia.crystalreports.designer.dseintegration.ui;

import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
import com.torvevia.crystalreports.designer.sdk.util.EditorUtilities;
import com.torvevia.crystalreports.rcputilities.Utilities;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.dranetor.sdk.occa.report.application.IReportClientDocument;
import com.dranetor.sdk.occa.report.application.ISubreportClientDocument;

import java.io.File;
import java.io.FileFilter;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPathEditorInput;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.PartInitException;

/**
 * The content provider for the File System tree.  
 * It only accepts Crystal Reports as the file to open and navigate.
 *
 */
public class FileSystemContentProvider extends BaseReportContentProvider {
	
	private static final String RPT = ".rpt";
	
	/**
	 * {@inheritDoc}
	 */
	public Object[] getChildren(Object parentElement) {
		
		// The input is the File.listRoots array set by the dialog, so the roots become the top
		// level unchanged.
		if (parentElement instanceof File[]) {
			return (File[])parentElement;
			
		} else if (parentElement instanceof File) {
			
			File file = (File)parentElement;
			if (file.isDirectory()) {
								
				// listFiles returns null when the directory cannot be read, and hasChildren treats
				// null the same as no children.
				return file.listFiles(new FileFilter() {

					public boolean accept(File fileToCheck) {
						return (fileToCheck.isDirectory() || fileToCheck.getName().toLowerCase().endsWith(RPT));
					}
				});
			} else if (file.isFile() && file.getName().toLowerCase().endsWith(RPT)) {
				// An editor is requested on every expansion of a report file, not only the first.
				// The map entry is keyed by the main report and is overwritten each time.
				ICrystalReportsEditor crystalReportsEditor = getEditorForSelection(file);
				if (crystalReportsEditor != null) {
					IReportClientDocument report = crystalReportsEditor.getReportClientDocument().getMainReport();
					editorMap.put(report, crystalReportsEditor);
					return getEditorContents(crystalReportsEditor);
				}				
			} 
		}
		// A File that falls through here is never a subreport, so this branch only serves
		// subreport nodes, whose tables come from the base class.
		if (parentElement instanceof ISubreportClientDocument) {
			return super.getSubreportChildren((ISubreportClientDocument) parentElement);
		}
		return new Object[0];

	}

	/** 
	 * {@inheritDoc}
	 */
	public Object getParent(Object element) {
		// Files resolve their parent through java.io.File, which gives null for a root; other
		// elements use the base lookups by subreport or table.
		if (element instanceof File) {
			return ((File)element).getParentFile();
		}
		return super.getParent(element);
	}

	
	/**
	 * {@inheritDoc}
	 */
	public boolean hasChildren(Object element) {
		// Report files answer true without calling getChildren, so drawing an unexpanded report
		// node does not request an editor. Directories are listed in full just to answer this.
		if (element instanceof File) {
			File file = (File)element;
			if (file.isFile() && file.getName().toLowerCase().endsWith(RPT))
				return true;
		}
		Object[] children = getChildren(element);
		return (children != null) && (children.length > 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public Object[] getElements(Object inputElement) {
		return getChildren(inputElement);
	}

	/**
	 * {@inheritDoc}
	 */
	public ICrystalReportsEditor getEditorForSelection(Object selection) {
		// Only regular files are handed to EditorUtilities. For directories, and after a
		// PartInitException is reported, the call falls through to the base, which returns null
		// for a File.
		if (selection instanceof File) {
			try {
				File file = (File)selection;
				if (file.isFile()) {		
					return EditorUtilities.openEditor(Utilities.getActivePage(), new ExternalFileEditorInput((file)), false);
				}
			} catch (PartInitException e) {
				ErrorService.handleErrorDiscreet(e);
			}
		}
		return super.getEditorForSelection(selection);
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isSelectable(Object selection) {
		// Directories can be expanded but not chosen; only regular .rpt files enable selection.
		if (selection instanceof File) {
			File file = (File)selection;
			return file.isFile() && file.getName().toLowerCase().endsWith(RPT);
		}
		return super.isSelectable(selection);
	}
	
	/**
	 * A simple implementation of IEditorInput that represents a local file
	 */
	private static class ExternalFileEditorInput implements IPathEditorInput {

		private File file;

		/**
		 * Creates a file editor input
		 * 
		 * @param file
		 *            the file
		 */
		private ExternalFileEditorInput(File file) {
			this.file = file;
		}

		/**
		 * @see org.eclipse.ui.IPathEditorInput#getPath()
		 */
		public IPath getPath() {
			// Uses the absolute path, so a relative File still yields a full path for the editor.
			return new Path(file.getAbsolutePath());
		}
		
		/**
		 * @see org.eclipse.ui.IEditorInput#exists()
		 */
		public boolean exists() {
			return file.exists();
		}

		/**
		 * @see org.eclipse.ui.IEditorInput#getImageDescriptor()
		 */
		public ImageDescriptor getImageDescriptor() {
			return null;
		}

		/**
		 * @see org.eclipse.ui.IEditorInput#getName()
		 */
		public String getName() {
			return file.getName();
		}

		/**
		 * @see org.eclipse.ui.IEditorInput#getPersistable()
		 */
		public IPersistableElement getPersistable() {
			// Returns null, so this input cannot be saved and restored.
			return null;
		}

		/**
		 * @see org.eclipse.ui.IEditorInput#getToolTipText()
		 */
		public String getToolTipText() {
			return file.getName();
		}

		/**
		 * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
		 */
		public Object getAdapter(Class adapterType) {
			return null;
		}

		private File getFile() {
			return file;
		}

		/**
		 * @see java.lang.Object#equals(java.lang.Object)
		 */
		public boolean equals(Object obj) {
			// Two inputs are equal when they wrap equal File objects, which matches hashCode
			// below.
			if (obj instanceof ExternalFileEditorInput) {
				ExternalFileEditorInput otherEditorInput = (ExternalFileEditorInput) obj;
				return this.file.equals(otherEditorInput.getFile());
			}
			return false;
		}

		/**
		 * @see java.lang.Object#hashCode()
		 */
		public int hashCode() {
			return file.hashCode();
		}	
	}
}
