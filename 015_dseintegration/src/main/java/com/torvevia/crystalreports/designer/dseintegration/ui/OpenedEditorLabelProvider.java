package com.torvevia.crystalreports.designer.dseintegration.ui;

import com.torvevia.crystalreports.designer.uibase.Icons;
import com.torvevia.crystalreports.rcputilities.AdapterHelper;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IPathEditorInput;
import org.eclipse.ui.PartInitException;

/**
 * The label provider for the Opened Editor tree.  It allows you to select the tables and subreports for any opened
 * Crystal Report.
 *
 */
public class OpenedEditorLabelProvider extends BaseReportLabelProvider {
	
	/**
	 * {@inheritDoc}
	 */
	public Image getImage(Object element) {
		if (element instanceof IEditorReference) {
			return Icons.getReport(true);
		}
		return super.getImage(element);
	}

	/**
	 * {@inheritDoc}
	 */
	public String getText(Object element) {
		if (element instanceof IEditorReference) {
			IEditorReference editorReference = ((IEditorReference)element);
			
			// add the path on disk if available
			IEditorInput editorInput = null;
			try {
				editorInput = editorReference.getEditorInput();
			} catch (PartInitException e) {
				ErrorService.handleErrorDiscreet(e);
			}
			// If the input could not be read, editorInput stays null and only the name is shown.
			return editorReference.getName() + getEditorPath(editorInput);
		}
		return super.getText(element);
	}
	
	private String getEditorPath(IEditorInput editorInput) {
		if (editorInput instanceof IFileEditorInput) {
			IFileEditorInput fileEditorInput = (IFileEditorInput)editorInput;
			// A workspace path such as "/proj/a.rpt" is shown as "[proj/a.rpt]".
			String path = fileEditorInput.getFile().getFullPath().toString();
			// remove the leading '/' of the workspace path
			if (path.startsWith("/")) { //$NON-NLS-1$
				path = path.substring(1);
			}
			return " [" + path + "]"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		// Inputs that are not workspace files are adapted to a path input, which also covers the
		// file-system tab's own input type.
		IPathEditorInput pathEditorInput = (editorInput == null) ? null : AdapterHelper.getAdapter(editorInput, IPathEditorInput.class);
		if (pathEditorInput != null) {
			return " [" + pathEditorInput.getPath() + "]"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		// No path is appended when neither form is available.
		return ""; //$NON-NLS-1$
	}

}
