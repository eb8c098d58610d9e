/*
 * Edits the connection templates held by ConnectionTemplateManager through a working copy. The
 * table shows the copy, the delete button removes selected rows from it, and nothing reaches the
 * manager until OK. On OK, every managed connection missing from the copy is removed from the
 * manager. Restore-defaults reloads the copy from the manager and discards pending deletions.
 */
package com.torvevia.crystalreports.designer.uibase.prefs;

import com.torvevia.crystalreports.designer.core.data.ConnectionTemplateManager;
import com.torvevia.crystalreports.designer.core.data.DatabaseConnection;
import com.torvevia.crystalreports.designer.uibase.data.DatabaseConnectionLabelProvider;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.swtutilities.TableColumnResizer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableColumn;

class ConnectionTemplatePreferences extends AbstractEditorPreferences
{

	/**
	 * Filled once when the section is constructed. Removal and the contains check both rely on
	 * DatabaseConnection's equals.
	 */
	private final List<DatabaseConnection>	connections	= new ArrayList<DatabaseConnection>(ConnectionTemplateManager.getConnections());
	
	private TableViewer viewer;

	ConnectionTemplatePreferences (AbstractEditorPreferencesPage page)
	{
		super(page);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	String getGroupTitle ()
	{
		return UIBaseResources.editor_data_wizard_preferences_connections;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void performDefaults ()
	{
		connections.clear();
		connections.addAll(ConnectionTemplateManager.getConnections());
		// Setting the input again makes the table show the reloaded list.
		viewer.setInput(connections);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean performOk ()
	{
		// The loop walks a copy of the manager's list, so removeConnection calls cannot change the
		// sequence being iterated.
		for (DatabaseConnection connection : new ArrayList<DatabaseConnection>(ConnectionTemplateManager.getConnections()))
		{
			if (!connections.contains(connection))
				ConnectionTemplateManager.removeConnection(connection);
		}
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	void initialize (Composite parent, String groupTitle)
	{
		super.initialize(parent, groupTitle);

		Composite mainPanel = new Composite(getRoot(), SWT.NONE);
		applyLayout(mainPanel, SWT.FILL, SWT.FILL, true, true, false);

		// MULTI lets one press of the delete button remove several rows.
		viewer = new TableViewer(mainPanel, SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI);
		TableColumn column = new TableColumn(viewer.getTable(), SWT.NONE);
		column.setText(UIBaseResources.editor_data_wizard_preferences_connection_name);
		column = new TableColumn(viewer.getTable(), SWT.NONE);
		column.setText(UIBaseResources.editor_data_wizard_preferences_connection_description);
		
		new TableColumnResizer(viewer.getTable());
		
		viewer.getTable().setHeaderVisible(true);
		viewer.getTable().setLinesVisible(true);

		GridData data = new GridData(GridData.FILL_BOTH);
		// A fixed height hint of 300 pixels; FILL_BOTH lets the table grow beyond it.
		data.heightHint = 300;
		viewer.getControl().setLayoutData(data);
		viewer.setContentProvider(new ArrayContentProvider());
		viewer.setInput(connections);
		viewer.setLabelProvider(new DatabaseConnectionLabelProvider());

		Button button = new Button(mainPanel, SWT.PUSH);
		button.setText(UIBaseResources.editor_data_wizard_preferences_connection_delete);
		button.addSelectionListener(new DeleteButtonListener());

	}

	private class DeleteButtonListener extends SelectionAdapter
	{
		public void widgetSelected(SelectionEvent e)
		{
			assert viewer.getSelection() instanceof StructuredSelection;
			// Removes every selected connection from the working copy only, then resets the input
			// to refresh the table.
			for (Object sel : ((StructuredSelection)viewer.getSelection()).toList())
				connections.remove(sel);
			viewer.setInput(connections);
		}
	}
	
}
