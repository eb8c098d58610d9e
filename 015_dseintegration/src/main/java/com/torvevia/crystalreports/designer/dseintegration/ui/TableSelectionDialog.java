package com.torvevia.crystalreports.designer.dseintegration.ui;

import com.torvevia.crystalreports.designer.dseintegration.Messages;
import com.dranetor.sdk.occa.report.application.IReportClientDocument;
import com.dranetor.sdk.occa.report.data.ITable;

import java.io.File;
import java.util.Collection;

import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;

/**
 * A SWT dialog to choose a report/table/subreport.  This dialog contains three tabs: one to select an opened editor, one to navigate the workspace 
 * and one to navigate the file system.  The user is free to select a report or a table.  Additionally, the table in the resulting selection will be null if the
 * user selects a report that is not of type ITable.
 * <br><br>
 * <b>Note:</b> it is of utmost importance to check the return code and react appropriately.  It is also important to use the <code>close()</code> 
 * method when this dialog is done.
 *
 */
public class TableSelectionDialog extends Dialog {
	
	/**
	 * The table currently under a selection
	 */
	private ITable selectedTable;
	
	/**
	 * The report currently under a selection or to be assigned as the resulting parent document if the currently selected item is a table.
	 */
	private Object resultingReport;
	
	/**
	 * The provider currently selected
	 */
	private BaseReportContentProvider selectedContentProvider;
	
	/**
	 * Creates a new dialog with the given shell being the parent.
	 * @param parentShell the parent shell
	 * 
	 */
	public TableSelectionDialog(Shell parentShell) {
		super(parentShell);
		
		// make the dialog resizable, minimizable, maximizable and application modal
		setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MIN | SWT.MAX | SWT.APPLICATION_MODAL);
	}
	
	/**
	 * Overridden to set the title of this dialog
	 * 
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.crystal_reports);
	}
	
	/**
	 * Overridden to set the initial size of this dialog
	 * 
	 * @see org.eclipse.jface.window.Window#getInitialSize()
	 */
	protected Point getInitialSize() {
		// A fixed 600 by 400 pixel start size; the dialog can be resized afterwards.
		return new Point(600, 400);
	}
	
	/**
	 * Overridden to create the main part of this dialog
	 * @param parent the parent
	 * @return the control to use for the dialog
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createDialogArea(Composite parent) {
		Composite dialog = new Composite(parent, SWT.FILL);
		dialog.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		dialog.setLayout(new GridLayout());
		
		Label heading = new Label(dialog, SWT.H_SCROLL);
		heading.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		heading.setText(Messages.select_cr_or_table_description);
		
		TabFolder folder = new TabFolder(dialog, SWT.TOP);
		folder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			
		// the opened editors tab
		TabItem openedTab = new TabItem(folder, SWT.NONE);
		openedTab.setText(Messages.opened_reports);
		
		TreeViewer openedTree = new TreeViewer(folder, SWT.BORDER);
		openedTree.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		OpenedEditorContentProvider openedProvider = new OpenedEditorContentProvider();
		openedTree.setContentProvider(openedProvider);
		openedTree.setLabelProvider(new OpenedEditorLabelProvider());
		Collection<IEditorReference> editors = openedProvider.getOpenedEditors();
		openedTree.setInput(editors);
		
		openedTree.getTree().addSelectionListener(new TreeSelectionListener(openedProvider));
		openedTree.addTreeListener(new TreeListener(openedProvider));
		openedTab.setControl(openedTree.getTree());

		// the workspace tab
		TabItem workspaceTab = new TabItem(folder, SWT.NONE);
		workspaceTab.setText(Messages.workspace_reports);
		
		TreeViewer workspaceTree = new TreeViewer(folder, SWT.BORDER);
		workspaceTree.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		IWorkspaceRoot rootWorkspace = ResourcesPlugin.getWorkspace().getRoot();

		BaseReportContentProvider workspaceProvider = new WorkspaceContentProvider();
		workspaceTree.setContentProvider(workspaceProvider);
		workspaceTree.setLabelProvider(new WorkspaceLabelProvider());
		workspaceTree.setInput(rootWorkspace);
		
		workspaceTree.getTree().addSelectionListener(new TreeSelectionListener(workspaceProvider));
		workspaceTree.addTreeListener(new TreeListener(workspaceProvider));
		workspaceTab.setControl(workspaceTree.getTree());
		
		// the file system tab
		TabItem fileSystemTab = new TabItem(folder, SWT.NONE);
		fileSystemTab.setText(Messages.fs_reports);
		
		TreeViewer fileSystemTree = new TreeViewer(folder, SWT.BORDER);
		fileSystemTree.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		File[] roots = File.listRoots();

		BaseReportContentProvider fileSystemProvider = new FileSystemContentProvider();
		fileSystemTree.setContentProvider(fileSystemProvider);
		fileSystemTree.setLabelProvider(new FileSystemLabelProvider());
		fileSystemTree.setInput(roots);
		
		fileSystemTree.getTree().addSelectionListener(new TreeSelectionListener(fileSystemProvider));
		fileSystemTree.addTreeListener(new TreeListener(fileSystemProvider));
		fileSystemTab.setControl(fileSystemTree.getTree());
		
		folder.addSelectionListener(new TabSelectionListener());
		
		// Index 1 is the workspace tab, so tab order must stay opened, workspace, file system.
		if (editors.size() == 0) { // if no editors are open, show the next tab which is the workspace
			folder.setSelection(1);
		}
		
		return dialog;
	}
	
	/**
	 * Overriden to disable buttons that are disabled by default
	 * @param parent the parent
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		// OK stays disabled until a selectable node is chosen, which keeps selectedContentProvider
		// non-null when close and getReport run.
		getButton(IDialogConstants.OK_ID).setEnabled(false);
	}
	
	/**
	 * Overriden to activate the editor of the selected report, opening it if needed
	 * @see org.eclipse.jface.window.Window#close()
	 */
	public boolean close() {
		
		if (getReturnCode() == OK) {
			// Passes the stored report, not the table, so the editor lookup uses the report or its
			// owning document.
			IEditorPart editor = selectedContentProvider.getEditorForSelection(resultingReport);
			if (editor != null) {
				editor.getSite().getPage().activate(editor);
			}
			// else, could not activate editor, do nothing
		}
		return super.close();
	}
	
	/**
	 * Gets the report selected
	 * @return the resulting report, from the last selection accepted by the dialog
	 */
	public IReportClientDocument getReport() {
		// Valid only after OK; after a tab switch the provider is null and this would fail.
		return selectedContentProvider.getSelectedReport(resultingReport);
	}
	
	/**
	 * Gets the table selected
	 * @return the resulting table, from the last selection accepted by the dialog
	 */
	public ITable getTableSelected() {
		return selectedTable;
	}
	
	class TreeSelectionListener extends SelectionAdapter {
		private BaseReportContentProvider contentProvider;
		public TreeSelectionListener(BaseReportContentProvider contentProvider) {
			this.contentProvider = contentProvider;
		}
		
		public void widgetSelected(SelectionEvent e) {
			Object element = e.item.getData();
			// Tables are always accepted; the parent is looked up now, while the map still holds
			// the entry filled during expansion.
			if (element instanceof ITable) {				
				getButton(IDialogConstants.OK_ID).setEnabled(true);
				TableSelectionDialog.this.selectedTable = (ITable)element;
				// For a table in a subreport the result is the subreport document, not the main
				// report.
				resultingReport = contentProvider.getParent(element);
				selectedContentProvider = contentProvider;
			} else if (contentProvider.isSelectable(element)) {
				getButton(IDialogConstants.OK_ID).setEnabled(true);
				resultingReport = element;	
				TableSelectionDialog.this.selectedTable = null;
				selectedContentProvider = contentProvider;
			} else {
				getButton(IDialogConstants.OK_ID).setEnabled(false);
			}
		}
	}
	
	class TabSelectionListener extends SelectionAdapter {
		public void widgetSelected(SelectionEvent e) {
			// A tab change clears the selection so a choice made in one tree is never paired with
			// another tab's provider.
			getButton(IDialogConstants.OK_ID).setEnabled(false);
			resultingReport = null;
			TableSelectionDialog.this.selectedTable = null;
			selectedContentProvider = null;
		}
	}
	
	class TreeListener implements ITreeViewerListener {
		private BaseReportContentProvider contentProvider;
		public TreeListener(BaseReportContentProvider contentProvider) {
			this.contentProvider = contentProvider;
		}

		public void treeCollapsed(TreeExpansionEvent event) {
			// do nothing
		}

		public void treeExpanded(TreeExpansionEvent event) {
			// only show the warning if an error occurred expanding the tree... 
			if (contentProvider.isErrorOccurred()) {
				MessageDialog.openError(getShell(), Messages.crystal_reports, Messages.error_navigating);
				// Cleared so the same failure is not reported again on the next expansion.
				contentProvider.resetErrorOccurredState();
			}

		}
	}
}
