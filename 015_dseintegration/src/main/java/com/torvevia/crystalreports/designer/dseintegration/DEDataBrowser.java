/*
 * Loads the tables of a DTP connection's shared database once, at construction, wrapping each as a
 * DETable. It sorts them case-insensitively by name, so lookupTable can binary-search by a plain
 * string. The browse methods open a DatabaseDialog on the active shell for this connection and
 * return the user's choice. Availability means the connection has a shared connection object.
 */
package com.torvevia.crystalreports.designer.dseintegration;

import com.torvevia.crystalreports.designer.uibase.edam.BaseEDataBrowser;
import com.torvevia.crystalreports.designer.uibase.edam.EField;
import com.torvevia.crystalreports.designer.uibase.edam.ETable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.ui.navigator.ConnectionProfileLabelProvider;
import org.eclipse.datatools.modelbase.sql.schema.Catalog;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class DEDataBrowser
extends BaseEDataBrowser 
{
	/**
	 * It compares a String with a DETable by the table's name, ignoring case, so binarySearch can
	 * take a bare name as its key. For example, "orders" against the DETable for ORDERS gives 0.
	 * Sorting and searching must both use this comparator, or the search result is undefined.
	 */
	private static final Comparator<Object> tableComparator = new Comparator<Object> ()
	{
		private String getString(Object obj)
		{
			assert obj != null;
			if (obj instanceof String)
				return (String)obj;
			if (obj instanceof DETable)
				return ((DETable)obj).getInternalTable().getName();
			// Other objects compare by their toString value.
			return obj.toString();
		}
		 
		public int compare(Object o1, Object o2) 
		{
			String str1 = getString(o1);
			String str2 = getString(o2);			
			return str1.compareToIgnoreCase(str2);
		}		
	};
	
	private ConnectionInfo conn;
	private List<ETable> tables = new ArrayList<ETable>();
	
	public DEDataBrowser(ConnectionInfo connection)
	{
		conn = connection;
		initTables();
	}

	private void initTables()
	{
		// A null connection or a missing shared database leaves the list empty, so every lookup
		// returns null.
		if (conn == null)
			return;
		Database db = conn.getSharedDatabase();
		if (db == null)
			return;
		tables.clear();
		for (int schemaIndex = 0; schemaIndex < db.getSchemas().size(); schemaIndex++)
		{
			Schema schema = (Schema)db.getSchemas().get(schemaIndex);
			for (int tableIndex = 0; tableIndex < schema.getTables().size(); tableIndex++)
			{
				Table table = (Table)schema.getTables().get(tableIndex);
				if (!isSystemTable(table))
					tables.add(new DETable(table));
			}
		}		
		// Schemas nested in catalogs are collected as well as schemas directly under the database.
		for (int catalogIndex = 0; catalogIndex < db.getCatalogs().size(); catalogIndex++)
		{
			Catalog catalog = (Catalog)db.getCatalogs().get(catalogIndex);
			for (int schemaIndex = 0; schemaIndex < catalog.getSchemas().size(); schemaIndex++)
			{
				Schema schema = (Schema)catalog.getSchemas().get(schemaIndex);
				for (int tableIndex = 0; tableIndex < schema.getTables().size(); tableIndex++)
				{
					Table table = (Table)schema.getTables().get(tableIndex);
					if (!isSystemTable(table))
						tables.add(new DETable(table));
				}
			}
		}		
		// This sort is the precondition for the binary search in lookupTable.
		Collections.sort(tables, tableComparator);
	}
	
	private boolean isSystemTable(Table table)
	{
		return false;
	}
	
	public ETable lookupTable(String tableName) 
	{
        // The match ignores case. For tables [Customers, orders], a lookup of "ORDERS" gives index
        // 1. If two schemas hold the same name, which one is returned is not fixed.
        int index = Collections.binarySearch(tables, tableName, tableComparator);
        if (index < 0)
        	return null;
        return tables.get(index);
	}
	
	public List<ETable> getSimilarTables(String tableName) 
	{
		// Returns every loaded table, in name order, as a read-only view, whatever the name
		// passed.
		return Collections.unmodifiableList(tables);
	}
	
	public ETable browseForTable(ETable existingTable) {
		// Display.getCurrent() is null off the UI thread, so this must run on the UI thread.
		Shell parent = Display.getCurrent().getActiveShell();
		DatabaseDialog dlg = new DatabaseDialog(parent);
		dlg.setConnection(conn);
		dlg.setSelectedTable(existingTable);
		// Cancelling the dialog returns null.
		if (dlg.open() == Dialog.OK) {
			return dlg.getSelectedTable();
		}
		return null;
	}

	public EField browseForField(EField existingField) {
		Shell parent = Display.getCurrent().getActiveShell();
		DatabaseDialog dlg = new DatabaseDialog(parent);
		dlg.setConnection(conn);
		dlg.setSelectedField(existingField);
		dlg.setBrowseField();
		if (dlg.open() == Dialog.OK) {
			return dlg.getSelectedField();
		}
		return null;
	}

	public String getConnectionName() 
	{
		return getCaption();	
	}

	public boolean isAvailable() 
	{
		return isLoggedOn();
	}

	private boolean isLoggedOn() 
	{
		// A null connection counts as not logged on rather than throwing.
		return conn != null && conn.getSharedConnection() != null;
	}

	public String getCaption() 
	{
		// The connection name serves as both the caption and getConnectionName.
		return conn.getName();
	}

	public Image getImage() 
	{
		// A new label provider is made on each call, just to get the connection profile's image.
		ConnectionProfileLabelProvider provider =
			new ConnectionProfileLabelProvider();
		return provider.getImage(conn.getConnectionProfile());
	}
}
