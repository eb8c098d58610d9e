/*
 * A modal, resizable dialog shows a tree rooted at a connection and lets the user pick one table,
 * or one column in field mode. Callers set the connection, the mode and any preselected item
 * before the dialog area is built, because createDialogArea reads them only once. Each selection
 * change stores the first selected element and enables OK only when it is the kind the mode needs;
 * double-clicking such an item confirms. After the dialog closes, getSelectedTable or
 * getSelectedField wraps the stored item.
 */
package com.torvevia.crystalreports.designer.dseintegration;

import com.torvevia.crystalreports.designer.resources.EditorResources;
import com.torvevia.crystalreports.designer.uibase.data.DataSourceLabelProvider;
import com.torvevia.crystalreports.designer.uibase.edam.EField;
import com.torvevia.crystalreports.designer.uibase.edam.ETable;

import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class DatabaseDialog extends Dialog
{
	/**
	 * Created in createDialogArea, so updateSelectedItem can only run after the dialog area
	 * exists.
	 */
	private TreeViewer treeViewer;
	private ConnectionInfo connection;

	/**
	 * Holds the first element of the latest tree selection, or null. It is still readable after
	 * the dialog closes, which is how the getters return the result.
	 */
	private Object selectedItem = null;
	/**
	 * False means tables are picked and true means columns. The value is handed to the content
	 * provider when the tree is built, so setBrowseField has no effect once the area exists.
	 */
	private boolean browseField = false;
	/**
	 * The model object unwrapped from a DETable or DEField, to be selected when the tree is built.
	 */
	private Object initialSelection = null;

	public DatabaseDialog(Shell parentShell)
	{
		super(parentShell);
		setShellStyle(getShellStyle() | SWT.RESIZE | SWT.APPLICATION_MODAL);
	}
	
	@Override
	protected void configureShell(Shell newShell) 
	{
		super.configureShell(newShell);
		newShell.setText(EditorResources.editor_data_mapping_choose);
		newShell.setMinimumSize(300, 380);
	}

	@Override
	protected Control createDialogArea(Composite parent)
	{
		Composite composite = (Composite) super.createDialogArea(parent);

		treeViewer = new TreeViewer(composite, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		treeViewer.getTree().setLayoutData(new GridData(GridData.FILL_BOTH | GridData.GRAB_HORIZONTAL));
		treeViewer.setUseHashlookup(true);
		treeViewer.setContentProvider(new DEContentProvider(browseField));
		treeViewer.setLabelProvider(new DataSourceLabelProvider());
		treeViewer.setInput(connection);
		// Opens three levels below the connection input, so tables and columns can be seen without
		// manual expanding.
		treeViewer.expandToLevel(3);
		if (initialSelection != null)
		{
			// This selection is made before the listener below is added, so selectedItem is
			// updated here directly and OK is not updated by it.
			treeViewer.setSelection(new StructuredSelection(initialSelection), true);
			updateSelectedItem();
		}
		
		treeViewer.addSelectionChangedListener(new ISelectionChangedListener()
		{
			public void selectionChanged(SelectionChangedEvent event)
			{
				updateSelectedItem();
				enableOk(isSelectionOk());
			}
		});

		treeViewer.addDoubleClickListener(new IDoubleClickListener()
		{
			public void doubleClick(DoubleClickEvent event)
			{
				// A double-click on an item of the wrong kind, such as a table in field mode, does
				// nothing.
				if (isSelectionOk())
				{
					okPressed();
				}
			}
		});
		

		return composite;
	}		
	
	/**
	 * Needs the OK button to exist already.
	 */
	protected void enableOk(boolean enable)
	{
		Button okButton = getButton(IDialogConstants.OK_ID);
		okButton.setEnabled(enable);
	}
	
	/**
	 * A null or unexpected selectedItem fails both instanceof tests and gives false.
	 */
	protected boolean isSelectionOk()
	{
		if (browseField)
		{
			return selectedItem instanceof Column;
		}
		else
		{
			return selectedItem instanceof Table;
		}
	}
	
	protected void updateSelectedItem()
	{
		// Cleared first so that an empty or non-structured selection does not leave the previous
		// item behind. With several items selected, only the first counts.
		selectedItem = null;
		ISelection sel = treeViewer.getSelection();
		if (sel instanceof IStructuredSelection)
		{
			IStructuredSelection ssel = (IStructuredSelection)sel;
			selectedItem = ssel.getFirstElement();
		}
	}
	
	public void setConnection(ConnectionInfo connection)
	{
		this.connection = connection;
	}
	
	public void setBrowseField()
	{
		browseField = true;
	}
	
	/**
	 * Only meant for table mode. Each call builds a new wrapper, and it returns null when no table
	 * is selected.
	 */
	public ETable getSelectedTable()
	{
		assert !browseField;
		if (selectedItem instanceof Table)
		{
			return new DETable((Table)selectedItem);
		}
		return null;
	}
	
	public EField getSelectedField()
	{
		assert browseField;
		if (selectedItem instanceof Column)
		{
			return new DEField((Column)selectedItem);
		}
		return null;
	}

	/**
	 * The cast means the argument must be a DETable. A null argument keeps any earlier initial
	 * selection.
	 */
	public void setSelectedTable(ETable existingTable)
	{
		if (existingTable != null)
		{
			initialSelection = ((DETable)existingTable).getInternalTable();
		}
	}
	
	public void setSelectedField(EField existingField)
	{
		if (existingField != null)
		{
			initialSelection = ((DEField)existingField).getInternalField();
		}
	}
}
