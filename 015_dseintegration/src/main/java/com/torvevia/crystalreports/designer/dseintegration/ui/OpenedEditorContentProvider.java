/*
 * Builds a JFace tree of the Crystal Reports editors open on the active workbench page, letting a
 * user pick an open report, one of its subreports or one of its tables. getOpenedEditors collects
 * the matching editor references, and the dialog passes that collection in as the tree input.
 * Expanding a reference resolves its editor through EditorUtilities. The editor is then recorded
 * in editorMap the first time, and the base getEditorContents lists its subreports and tables.
 * Subreport nodes expand into their tables through the base class.
 */
package com.torvevia.crystalreports.designer.dseintegration.ui;

import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
import com.torvevia.crystalreports.designer.sdk.util.EditorUtilities;
import com.torvevia.crystalreports.rcputilities.Utilities;
import com.dranetor.sdk.occa.report.application.IReportClientDocument;
import com.dranetor.sdk.occa.report.application.ISubreportClientDocument;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.PartInitException;

/**
 * The content provider for the Opened Editor tree.  It allows you to select the tables and subreports for any opened
 * Crystal Report.
 *
 */
public class OpenedEditorContentProvider extends BaseReportContentProvider {

	/**
	 * {@inheritDoc}
	 */
	public Object[] getChildren(Object parentElement) {
		
		// The collection from getOpenedEditors becomes the top-level items as given.
		if (parentElement instanceof Collection) {
			// this is opened editors
			return ((Collection<?>)parentElement).toArray();
		}
		else if (parentElement instanceof IEditorReference) {
			ICrystalReportsEditor reportEditor = getEditorForSelection(parentElement);
			if (reportEditor != null) {
				IReportClientDocument report = reportEditor.getReportClientDocument();
				// Only the first editor seen for a document is kept. The key is the editor's own
				// document, the same value getEditorContents stores for each table in tableMap.
				if (editorMap.get(report) == null) {
					editorMap.put(report, reportEditor);
				}
				return getEditorContents(reportEditor);
			}
		}
		if (parentElement instanceof ISubreportClientDocument) {
			ISubreportClientDocument subreport = (ISubreportClientDocument)parentElement;
			return getSubreportChildren(subreport);
		}
		return new Object[0];
	}

	/** 
	 * {@inheritDoc}
	 */
	public Object getParent(Object element) {
		if (element instanceof ISubreportClientDocument) {
			return ((ISubreportClientDocument)element).getMainReport();
		}
		return super.getParent(element);
	}

	
	/**
	 * {@inheritDoc}
	 */
	public boolean hasChildren(Object element) {
		// Always true, without resolving the editor, so an expand arrow shows even when the editor
		// later turns out to be unavailable. In that case the expansion is simply empty.
		if (element instanceof IEditorReference) {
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
		// A PartInitException is swallowed, so an unavailable editor yields null here and an empty
		// child list in getChildren.
		if (selection instanceof IEditorReference) {
			try {
				return EditorUtilities.getEditorFrom((IEditorReference)selection, true);
			} catch (PartInitException e) {
				// do nothing, editor is not available
			}
			return null;
		}
		return super.getEditorForSelection(selection);
	}

	/**
	 * Gets a collection of IEditorReferences corresponding to all opened editors whose IDs are CrystalEclipse editors
	 * @return all open CR editors in the workbench
	 */
	@SuppressWarnings("deprecation")
	public Collection<IEditorReference> getOpenedEditors() {
		IEditorReference[] editorReferences = Utilities.getActivePage().getEditorReferences();
		List<IEditorReference> openedEditors = new ArrayList<IEditorReference>();
		for (int i = 0; i < editorReferences.length; i++) {
			// Keeps a reference only when its id equals the fully qualified name of
			// ICrystalReportsEditor exactly.
			if (editorReferences[i].getId().equals(ICrystalReportsEditor.class.getName())) {
				openedEditors.add(editorReferences[i]);
			}
		}
		return openedEditors;
	}
		
	/**
	 * {@inheritDoc}
	 */
	public boolean isSelectable(Object selection) {
		// Every editor reference counts as selectable, even one whose editor cannot be obtained.
		if (selection instanceof IEditorReference) {
			return true;
		}
		return super.isSelectable(selection);
	}

}
