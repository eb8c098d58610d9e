package com.torvevia.crystalreports.designer.dseintegration.ui;

import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.dranetor.sdk.occa.report.application.DatabaseController;
import com.dranetor.sdk.occa.report.application.IReportClientDocument;
import com.dranetor.sdk.occa.report.application.ISubreportClientDocument;
import com.dranetor.sdk.occa.report.application.SubreportController;
import com.dranetor.sdk.occa.report.data.ITable;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.IEditorPart;

/**
 * The base content provider to navigate the runtime tree.  It has all the content that deals with subreports and tables 
 * within a Crystal Report, whether the report is opened or not.
 *
 */
abstract class BaseReportContentProvider implements ITreeContentProvider {
	
	// map from a report to the editor displaying it, populated by the subclasses while getting the children
	protected Map<IReportClientDocument, ICrystalReportsEditor> editorMap = new HashMap<IReportClientDocument, ICrystalReportsEditor>();
	
	// map to determine the parent (report that the table or runtime object belongs to) for the selection
	private Map<ITable, IReportClientDocument> tableMap = new HashMap<ITable, IReportClientDocument>();
	
	// this flag gets set when an error happens while getting the children
	private boolean errorOccurred = false;
	
	/**
	 * Does nothing
	 */
	public void dispose() {
		// do nothing
	}
	
	/**
	 * Gets the editor corresponding to the given non-subreport client document <code>report</code>
	 * @param report the report to find
	 * @return the editor containing the <code>report</code>
	 */
	public IEditorPart getEditor(IReportClientDocument report) {
		// Only documents registered by a subclass's getChildren are found here, so a report whose
		// tree node was never expanded returns null.
		return editorMap.get(report);
	}

	/**
	 * Gets the subreports and tables within <code>editor</code>
	 * @param editor the editor to get the subreports and tables of
	 * @return all subreports and tables within <code>editor</code>
	 */
	Object[] getEditorContents(IEditorPart editor) {
		if (editor != null && editor instanceof ICrystalReportsEditor) {
			try {
				List<Object> array = new ArrayList<Object>();
				ICrystalReportsEditor crystalReportsEditor = (ICrystalReportsEditor)editor;
				
				// get the subreports
				SubreportController subReportController = crystalReportsEditor.getReportClientDocument().getMainReport().getSubreportController();
				// Only String entries are treated as subreport names; other entries are dropped.
				Object[] subReports = subReportController.getSubreportNames().toArray();
				for (Object subreport : subReports) {
					if (subreport instanceof String) {
						String reportName = (String)subreport;
						array.add(subReportController.getSubreport(reportName));
					}
				}
				
				// get the tables
				DatabaseController controller = crystalReportsEditor.getReportClientDocument().getMainReport().getDatabaseController();
				// Anything in the table list that is not an ITable is skipped, so the result can
				// be shorter than the database's table count.
				Object[] tables = controller.getDatabase().getTables().toArray();
				for (Object table : tables) {
					if (table instanceof ITable) {
						array.add(table);
						// The first report to list a table keeps it; expanding another report that
						// yields an equal table does not move its parent.
						if (tableMap.get(table) == null) {
							tableMap.put((ITable)table, crystalReportsEditor.getReportClientDocument());
						}
					}
				}
				
				return array.toArray();
			} catch (ReportSDKException e) {
				// A failure is reported discreetly and recorded in the error flag, so the tree
				// node shows no children instead of breaking the viewer.
				ErrorService.handleErrorDiscreet(e);
				setErrorOccurred(true);
			}
		}
		return new Object[0];
	}

	/**
	 * Gets the parent element of the given element <code>element</code><br>
	 * If the element is a table, this method will get the report the table belongs to. If the element is a subreport, this method will get the main report of the subreport.
	 * @param element the element to get the parent of
	 * @return the report containing <code>element</code>, or null if <code>element</code> is neither a table nor a subreport
	 */
	public Object getParent(Object element) {
		if (element instanceof ISubreportClientDocument) {
			return ((ISubreportClientDocument)element).getMainReport();
		} else if (element instanceof ITable) {
			// Null when the table's report has not been expanded yet, since tableMap is filled
			// only while children are fetched.
			return tableMap.get(element);
		}
		return null;
	}
	
	/**
	 * Gets the tables in the subreport
	 * @param subreport the subreport to get the children of
	 * @return the tables in the subreport <code>subreport</code>
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	Object[] getSubreportChildren(ISubreportClientDocument subreport) {
		try {
			DatabaseController controller = subreport.getDatabaseController();
			Object[] subreportTables = controller.getDatabase().getTables().toArray();
			for (Object table : subreportTables) {
				if (table instanceof ITable) {
					ITable subreportTable = (ITable)table;
					// The raw Map cast lets a subreport document be stored as the parent, since
					// the map's declared value type is the report document interface.
					if (tableMap.get(table) == null) {
						((Map)tableMap).put(subreportTable, subreport);
					}
				}
			}
			// The raw table list is returned, including any non-ITable entries, unlike the
			// main-report path which filters them.
			return subreportTables;
		} catch (ReportSDKException e) {
			ErrorService.handleErrorDiscreet(e);
			setErrorOccurred(true);
		}
		return new Object[0];
	}
	
	/**
	 * Does nothing
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// do nothing
	}

	/**
	 * Gets the editor corresponding to the given selection <code>selection</code>
	 * @param selection the selection to get the editor of
	 * @return the editor of <code>selection</code>, or null if the editor does not exist (if the report or table is not displayed in an editor)
	 */
	public ICrystalReportsEditor getEditorForSelection(Object selection) {
		if (selection instanceof IReportClientDocument) {
			return editorMap.get(selection);
		}
		else if (selection instanceof ITable) {
			IReportClientDocument doc = tableMap.get(selection);
			// Two lookups: table to owning document, then document to editor; a table owned by a
			// subreport gives null unless that subreport was put in editorMap.
			return editorMap.get(doc);
		}
		return null;
	}
	
	/**
	 * Gets the selected report corresponding to the given selection <code>selection</code>
	 * @param selection the selection to get the report for
	 * @return the report selected by <code>selection</code>, or null if no editor exists for <code>selection</code>
	 */	
	public IReportClientDocument getSelectedReport(Object selection) {
		if (selection instanceof IReportClientDocument) {
			return (IReportClientDocument)selection;
		} else if (selection instanceof ITable) {
			// For a table this gives its owning document, which may be a subreport rather than a
			// main report.
			return tableMap.get(selection);
		} else {
			// Other selections, such as files or editor references, are resolved through the
			// editor, which subclasses may open on demand.
			ICrystalReportsEditor editor = getEditorForSelection(selection);
			if (editor != null) {
				return editor.getReportClientDocument().getMainReport();
			} 
		}
		return null;
	}

	/**
	 * Gets whether or not <code>selection</code> is selectable (not disabled)
	 * @param selection the selection to check
	 * @return whether or not <code>selection</code> is selectable (an IReportClientDocument or ITable)
	 */
	public boolean isSelectable(Object selection) {
		return (selection instanceof IReportClientDocument || selection instanceof ITable);
	}

	/**
	 * Gets whether the content provider has any errors
	 * @return whether or not an error has occured
	 */
	public boolean isErrorOccurred() {
		return errorOccurred;
	}
	
	/**
	 * Resets the errorOccured value to false
	 */
	public void resetErrorOccurredState() {
		// The flag stays set until cleared here, so one failure is shown once per expansion that
		// follows it.
		errorOccurred = false;
	}

	/**
	 * Sets the errorOccured value
	 * @param errorOccurred the error value to set
	 */
	void setErrorOccurred(boolean errorOccurred) {
		this.errorOccurred = errorOccurred;
	}
}
