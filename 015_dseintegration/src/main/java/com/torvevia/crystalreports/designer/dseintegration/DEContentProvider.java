/*
 * Supplies a JFace tree of database schemas, tables, views and, optionally, columns. A database
 * with exactly one schema skips the schema level. A schema holding both tables and views is split
 * into two DEFolder nodes. As getChildren builds folders, it records which folder holds each table
 * and which schema owns each folder, so getParent can walk back up. Those maps fill only as nodes
 * are expanded and are emptied on input change or dispose.
 */
package com.torvevia.crystalreports.designer.dseintegration;

import com.torvevia.crystalreports.designer.resources.EditorResources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.modelbase.sql.tables.ViewTable;
import org.eclipse.datatools.modelbase.sql.tables.impl.TableImpl;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class DEContentProvider
	implements ITreeContentProvider
{
	private Map<Table, DEFolder> tableMap = new HashMap<Table, DEFolder>(); 
	private Map<DEFolder, Schema> schemaMap = new HashMap<DEFolder, Schema>(); 
	private boolean showFields;
	/**
	 * browseField decides whether tables expand to their columns, and both getChildren and
	 * hasChildren read it.
	 */
	public DEContentProvider(boolean browseField) {
		showFields = browseField;
	}
	public Object[] getChildren(Object parentElement) {		
		if (parentElement instanceof Database) 
		{
			Database db = (Database)parentElement;
			// With one schema, the database's children are that schema's children, so the schema
			// node never appears in the tree.
			if (db.getSchemas().size() == 1)
				return getChildren(db.getSchemas().get(0));
			else
				return db.getSchemas().toArray();
		} 
		else if (parentElement instanceof Schema) 
		{
			Schema schema = (Schema)parentElement;
			List<TableImpl> tables = new ArrayList<TableImpl>();
			List<ViewTable> views = new ArrayList<ViewTable>();
			// Every entry of getTables must be a TableImpl, or the cast throws ClassCastException.
			for (Iterator iterator = schema.getTables().iterator(); iterator.hasNext();) 
			{
				TableImpl table = (TableImpl) iterator.next();
				if (table instanceof ViewTable)
					views.add((ViewTable)table);
				else
					tables.add(table);				
			}
			// Folders are made only when both kinds exist. For example, 3 tables and 0 views
			// return the 3 tables directly, with no tableMap entries, so getParent falls back to
			// the table's schema.
			if (tables.size() == 0 || views.size() == 0)
				return schema.getTables().toArray();
			else
			{
				DEFolder tableFolder = new DEFolder(EditorResources.editor_data_mapping_tables, tables); 
				DEFolder viewFolder = new DEFolder(EditorResources.editor_data_mapping_views, views);
				
				// DEFolder does not override equals, so each expansion adds new folder keys here,
				// while the tableMap entries are overwritten to point at the newest folders.
				schemaMap.put(tableFolder, schema);
				schemaMap.put(viewFolder, schema);
				
				for (TableImpl table : tables) 
					tableMap.put(table, tableFolder);
				for (ViewTable view : views) 
					tableMap.put(view, viewFolder);														

				return new Object[] {tableFolder, viewFolder}; 
			}
		} 
		else if (parentElement instanceof DEFolder) 
		{
			DEFolder f = (DEFolder)parentElement;
			// Returns the same list the folder was built with.
			return f.getChildren().toArray();
		} 
		else if (showFields && parentElement instanceof Table) 
		{
			Table table = (Table)parentElement;
			return table.getColumns().toArray();
		}
		// Null covers columns, tables when showFields is false, and any unknown element.
		return null;
	}
 
	public Object getParent(Object element) {
		if (element instanceof Column)
		{
			Column column = (Column)element;
			return column.getTable();
		}
		else if (element instanceof Table)
		{
			// A table has a mapped folder only if its schema was split and expanded since the last
			// clear.
			Object parent = tableMap.get(element);
			if (parent == null)
				return ((Table)element).getSchema();
			else return parent;  
		}
		else if (element instanceof DEFolder)
		{
			// A folder from before the last clear maps to null.
			return schemaMap.get(element);  
		}
		else if (element instanceof Schema)
		{
			Schema schema = (Schema)element;
			return schema.getDatabase();
		}		
		else
			return null;
	}

	public boolean hasChildren(Object element) {
		if (element instanceof Column)
			return false;
		// Columns, and tables when fields are hidden, report no children. Every other element
		// reports true, even an empty schema or folder.
		if (!showFields && (element instanceof Table || element instanceof ViewTable))
			return false;
		return true;
	}

	public Object[] getElements(Object inputElement) {
		return null;
	}

	public void dispose() {
		tableMap.clear();
		schemaMap.clear();
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// Clearing here drops mappings that point into the previous model's objects.
		tableMap.clear();
		schemaMap.clear();
	}
 
}
