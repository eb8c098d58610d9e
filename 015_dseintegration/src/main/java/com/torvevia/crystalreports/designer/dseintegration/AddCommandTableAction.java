/*
 * Turns the SQL of the active SQL editor into a command table in a report. The selection sets the
 * editor input. confirmState then checks that the input has a connection and a statement that
 * prepares, caches that statement in the sql field, and sets up driver loading. Only after that do
 * the build methods read input and sql to make a JDBC connection info and a command table. The
 * table is either added to a report the user picks, or swapped in for an existing table: it is
 * added, the old fields are mapped onto it, the old table is removed and the new one takes the old
 * alias. Each report change runs inside one undo unit.
 */
package com.torvevia.crystalreports.designer.dseintegration;

import com.torvevia.crystalreports.designer.core.elements.data.DataConnectionFactory;
import com.torvevia.crystalreports.designer.core.elements.data.TableElement;
import com.torvevia.crystalreports.designer.cr4eintegration.util.PerspectiveUtils;
import com.torvevia.crystalreports.designer.dseintegration.ui.TableSelectionDialog;
import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
import com.torvevia.crystalreports.rcputilities.Utilities;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.dranetor.sdk.occa.report.application.DatabaseController;
import com.dranetor.sdk.occa.report.application.IReportClientDocument;
import com.dranetor.sdk.occa.report.data.CommandTable;
import com.dranetor.sdk.occa.report.data.FieldMappingInfo;
import com.dranetor.sdk.occa.report.data.FieldMappingInfos;
import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.IConnection;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.ITable;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;

import org.eclipse.datatools.sqltools.core.DatabaseIdentifier;
import org.eclipse.datatools.sqltools.core.SQLToolsFacade;
import org.eclipse.datatools.sqltools.core.services.SQLService;
import org.eclipse.datatools.sqltools.editor.core.connection.ISQLEditorConnectionInfo;
import org.eclipse.datatools.sqltools.sqleditor.ISQLEditorInput;
import org.eclipse.datatools.sqltools.sqleditor.SQLEditor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionDelegate;


public class AddCommandTableAction extends ActionDelegate 
{
	/**
	 * Set from the selection; null when the selected object is not an SQL editor input, which
	 * makes confirmState fail.
	 */
	private ISQLEditorInput input = null;
	/**
	 * Filled by getSQL and read by createEROMCommandTable, so getSQL (through confirmState) has to
	 * run first.
	 */
	private String sql = null;
	
	protected void addCommandToReport()
	{
		ICrystalReportsEditor mpe = ActionHelper.getCREditor();
		if (null == mpe)
		{
			// The warning is posted with asyncExec rather than shown at once; Display.getCurrent
			// returns null off the UI thread, so this expects to be called on it.
			Display.getCurrent().asyncExec(new Runnable() {
				public void run() {
					MessageDialog.openWarning(null, Messages.crystal_reports, Messages.need_open_report);
				}
			});
			return;
		}
		
		IReportClientDocument doc = mpe.getReportClientDocument();
		
		addTableToReport(doc);
		
		// Brings the report editor to the front once the table has been added.
		mpe.getSite().getPage().activate(mpe);
	}

	protected void addTableToReport(IReportClientDocument doc)
	{
		// Everything between begin and end forms one undo step labelled with the add-command-table
		// message.
		doc.getUndoManager().beginUndoUnit(Messages.add_command_table);
		try
		{
			try
			{
			IConnection connection = createEROMConnectionInfo();                        
			DatabaseController dbctr = doc.getDatabaseController();
			// Uses the input and sql fields, so confirmState must have succeeded earlier.
			CommandTable command = createEROMCommandTable(connection, dbctr);
			dbctr.addTable(command, null);
			}
			finally
			{
				// Closes the undo unit on success and after an exception; errors go to
				// ErrorService.
				doc.getUndoManager().endUndoUnit(true);
			}
		}
		catch(ReportSDKException e)
		{
			ErrorService.handleError(e);
		}
		catch(SQLException e)
		{
			ErrorService.handleError(e);
		}
	}
	
	/**
	 * Replaces table with a command table built from the current SQL while keeping the report's
	 * references to it. For example, if the old table is aliased Customer and the new command gets
	 * another unique alias, then after these steps the old table is gone and the new one is
	 * aliased Customer.
	 */
	private void replaceConnection(IReportClientDocument doc, ITable table)
	{
		doc.getUndoManager().beginUndoUnit(Messages.add_command_table);
		try
		{
			try
			{
			IConnection connection = createEROMConnectionInfo();                        
			DatabaseController dbctr = doc.getDatabaseController();
			// The alias is saved before removal because it is needed afterwards to rename the new
			// table.
			String alias = table.getAlias();
			
			ITable command = createEROMCommandTable(connection, dbctr);
			dbctr.addTable(command, null);
			
			// Looks the table up again by its alias to get the instance held by the report, whose
			// data fields mapFields then reads.
			command = dbctr.getDatabase().getTables().findTableByAlias(command.getAlias());
			
			this.mapFields(doc, table, command);
			
			// The old table is removed only after mapFields has read its fields; then the new
			// table takes over its alias.
			dbctr.removeTable(alias);
			
			dbctr.modifyTableAlias(command, alias);
			}
			finally
			{
				doc.getUndoManager().endUndoUnit(true);
			}
		}
		catch(ReportSDKException e)
		{
			ErrorService.handleError(e);
		}
		catch(SQLException e)
		{
			ErrorService.handleError(e);
		}
	}
	
	
	protected void addTableToExistingReport()
	{
		final Shell shell = Utilities.getActivePage().getWorkbenchWindow().getShell();
		final TableSelectionDialog dialog = new TableSelectionDialog(shell);
		// syncExec runs the modal dialog on the display thread and blocks until it closes, so the
		// return code is ready on the next line.
		shell.getDisplay().syncExec(new Runnable(){
			public void run()
			{
		     	dialog.open();
			}
		});
		// Cancel leaves every report untouched.
		if (dialog.getReturnCode() != IDialogConstants.OK_ID) return;
		IReportClientDocument report = dialog.getReport();
		ITable table = dialog.getTableSelected();
		// No chosen table means the command table is added as a new one; a chosen table is
		// replaced instead.
		if (table == null)
		{
			addTableToReport(report);
		}
		else
			replaceConnection(report, table);
		// Runs after either path, including when an error was passed to ErrorService.
		PerspectiveUtils.openCRPerspective();		
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.actions.ActionDelegate#runWithEvent(org.eclipse.jface.action.IAction, org.eclipse.swt.widgets.Event)
	 */
	public void runWithEvent(IAction action, Event event) 
	{
		// Besides checking, confirmState caches the sql that the later steps use.
		if (!confirmState())
			return;
		
		addTableToExistingReport();
	}

	/**
	 * Builds a wrapper from the profile name and database name of the editor input's connection.
	 * It returns null when there is no input, no connection info, or wrap finds no registered
	 * connection for the database.
	 */
	private ConnectionInfoWrapper getConnectionInfo()
	{
		if (input == null || input.getConnectionInfo() == null)
		    return null;
		
		ISQLEditorConnectionInfo info = input.getConnectionInfo();
		String profileName = info.getConnectionProfileName();
		String dbName = info.getDatabaseName();
		return ConnectionInfoWrapper.wrap(new DatabaseIdentifier(profileName,dbName));
	}
	
	/**
	 * For every field of the old table, looks for a field of the new table with the same name, and
	 * maps the old formula form to the new one when canMap accepts their types; otherwise it maps
	 * to null. Example: old {ID, NAME} and new {ID} of matching types gives ID mapped to the new
	 * ID's formula form and NAME mapped to null.
	 */
	private void mapFields(IReportClientDocument doc, ITable oldTable, ITable newTable) throws ReportSDKException
	{
		 FieldMappingInfos mappingInfo = new FieldMappingInfos();
		 for(Iterator i = oldTable.getDataFields().iterator(); i.hasNext();)
		 {
		 	IField sourceField = (IField)i.next();
		 	String targetName = null;
			IField targetField = null;
		 	// If no name matches, targetField ends as the last field scanned while targetName
		 	// stays null, so the mapping target is null either way.
		 	for(Iterator<IField> newItr = newTable.getDataFields().iterator(); newItr.hasNext();)
		 	{
		 		targetField = newItr.next();
		 		if (targetField.getName().equals(sourceField.getName()))
		 		{
		 			targetName = targetField.getFormulaForm();
		 			break;
		 		}
		 	}
		 	if (targetField != null && canMap(sourceField.getType(), targetField.getType()))
		 		mappingInfo.add(new FieldMappingInfo(sourceField.getFormulaForm(), targetName));
		 	else
     			mappingInfo.add(new FieldMappingInfo(sourceField.getFormulaForm(), null));		 	
		 }
		 DatabaseController dbCtr = doc.getDatabaseController();
		 // All mappings are applied at once through the report's database controller.
		 dbCtr.mapFields(mappingInfo);
	}
	
	/**
	 * Decides whether a value of sourceType may map to targetType. Memo to string is allowed, a
	 * memo target is refused, and blob pairs only with blob. Example: transientMemoField to
	 * stringField gives true, stringField to blobField gives false.
	 */
	private boolean canMap(FieldValueType sourceType, FieldValueType targetType)
	{
		if ((targetType == FieldValueType.stringField) && (sourceType == FieldValueType.persistentMemoField || sourceType == FieldValueType.transientMemoField))
			return true;
		if ((sourceType == FieldValueType.persistentMemoField && sourceType == FieldValueType.transientMemoField) ||
			(targetType == FieldValueType.persistentMemoField || targetType == FieldValueType.transientMemoField))
			return false;
		
		// Blob must match blob in both directions; all other pairs reaching here are accepted.
		if (sourceType == FieldValueType.blobField && targetType != FieldValueType.blobField)
			return false;
		if (sourceType != FieldValueType.blobField && targetType == FieldValueType.blobField)
			return false;				
		return true;
	}
	
	/**
	 * Let a message explain if the condition is not good.
	 * @return true if a data connection and a valid SQL statement are available
	 */
	protected boolean confirmState()
	{
		ConnectionInfoWrapper info = getConnectionInfo();
		if (null == info || null == getSQL())
		{
			MessageDialog.openWarning(null, Messages.crystal_reports, Messages.no_data_connection);
			return false;
		}

		// If reading the metadata throws, the loader stays null and is passed on as null.
		ClassLoader loader = null;
		try
		{
			// Takes the class loader of the shared connection's metadata implementation class.
			loader = info.getConnection().getMetaData().getClass().getClassLoader();
		}
		catch(SQLException e)
		{			
		}
		
		// Receives the driver class name and the driver jar list joined with the platform path
		// separator.
		DataAccessHelper.setupJRCConfiguration(loader, info.getDriverName(), info.getJars());
		return true;
	}
	
	/**
	 * Stores the SQL in the sql field for later use when the command table is built. Only the
	 * first statement is kept when the text splits into several. If there is no connection, or
	 * preparing the SQL throws, the result is null. If the active editor is not an SQL editor, the
	 * result is also null.
	 */
	protected String getSQL()
	{
		// Cleared first so that a call where the active editor is not an SQL editor leaves no
		// stale statement behind.
		sql = null;
		
		IEditorPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor(); 
		if(part instanceof SQLEditor)
		{
			SQLEditor editor = (SQLEditor)part;
			ConnectionInfoWrapper connectionInfo = getConnectionInfo();
			if (null == connectionInfo)
				return null;
			
			sql = editor.getText();
			// The SQL service is looked up by connection profile name; if it has none, the whole
			// editor text is kept.
			SQLService sqlService = SQLToolsFacade .getConfigurationByProfileName(connectionInfo.getProfileName()).getSQLService();
			if(sqlService != null)
			{
				String statements[] = sqlService.splitSQL(sql);
				// Example: the text "select a from t; select b from u" split into two statements
				// keeps only "select a from t".
				if(statements != null && statements.length > 1 )
				{
					sql = statements[0];
				}
			}
			try
			{
				Connection c = connectionInfo.getConnection();
				if (null == c)
					return null;
				
				// The nativeSQL result is discarded; only an exception from it matters.
				c.nativeSQL(sql);
				
				// Prepares the statement on the shared connection as a check without running it;
				// a SQLException makes it count as invalid.
				c.prepareStatement(sql).close();
			}
			catch(SQLException e)
			{
				// On failure the sql field still holds the text, but null is returned, so
				// confirmState refuses.
				return null;
			}				
		}

		return sql;
	}
	
	/**
	 * Copies the URL, user, password, driver class, jar list and profile name from the profile,
	 * plus the shared connection's catalog as database name, into a JDBC connection info for the
	 * report. The asserts rely on confirmState having checked both earlier.
	 */
	protected IConnection createEROMConnectionInfo() throws SQLException
	{
		ConnectionInfoWrapper conInfo = getConnectionInfo();
		
		assert conInfo != null;
		Connection c = conInfo.getConnection();
		assert c != null;
		
		String connectionURL = conInfo.getUrl();
		String userName = conInfo.getUserName();
		String password = conInfo.getPassword();
		String driver =  conInfo.getDriverName();
		String databaseName = c.getCatalog();
		String connectionName = conInfo.getProfileName();
		String jars = conInfo.getJars();
		
		return DataConnectionFactory.createJDBCConnectionInfo(connectionURL, userName, password, driver, databaseName, connectionName, jars);
	}

	protected CommandTable createEROMCommandTable(IConnection connection, DatabaseController dbctr)
	{
		CommandTable command = new CommandTable();
		
		String tableName = input.getName();
		//the tableName comes from the tab name of the SQLEditor, it usually ends with ".sql", strip off the ".sql"
		int pos = tableName.lastIndexOf(".");
		// Example: "Query1.sql" becomes "Query1"; a name whose only dot is at position 0 is kept
		// whole, because pos must be above 0.
		if(pos > 0)
			tableName = tableName.substring(0, pos);
		// The alias is made unique against the tables dbctr knows, while the name stays the
		// stripped tab name.
		String uniqueAlias = TableElement.createUniqueAlias(tableName, dbctr);
        command.setAlias(uniqueAlias);
        
		command.setName(tableName);
		command.setConnection(connection);
		// Uses the statement cached by getSQL.
		command.setCommandText(sql);
		return command;
	}

	
	/**
	 * Only the first element of a structured selection counts; any other selection clears the
	 * input.
	 */
	public void selectionChanged(IAction action, ISelection selection)
	{
		Object sel = null;
		if(selection instanceof IStructuredSelection)
			sel = ((IStructuredSelection)selection).getFirstElement();
		setInput(sel);
		
	}

	protected void setInput(Object obj)
	{
		input = null;
		if (obj instanceof ISQLEditorInput)
			input = (ISQLEditorInput)obj;
	}
}
