/*
 * Wraps a DTP table as a report designer table. Its column list is built lazily as DEField
 * wrappers, its caption shows the table and schema names, and it creates a report TableElement for
 * itself through DataAccessHelper.
 */
package com.torvevia.crystalreports.designer.dseintegration;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.data.TableElement;
import com.torvevia.crystalreports.designer.uibase.edam.EField;
import com.torvevia.crystalreports.designer.uibase.edam.ETable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class DETable implements ETable
{
	private static final Image image = AbstractUIPlugin.imageDescriptorFromPlugin("com.torvevia.crystalreports.designer.uibase", "icons/Table.gif").createImage();	
	
	private Table internalTable;
	/**
	 * This stays null until the first getFields call.
	 */
	private List<EField> fields = null;
	
	public DETable(Table table)
	{
		internalTable = table;
	}
	
	public List<EField> getFields() 
	{
		// The list is built once, so columns added to the table afterwards are not reflected.
		if (fields == null)
		{
			fields = new ArrayList<EField>();
			List internalFields = internalTable.getColumns();
			for (Iterator iterator = internalFields.iterator(); iterator.hasNext();)
			{
				Column field = (Column) iterator.next();
				fields.add(new DEField(field));
			}
		}
		return fields;
	}
	public Table getInternalTable()
	{
		return internalTable;
	}
	
	public TableElement createTableElement (ReportDocument reportDocument)
	{
		return DataAccessHelper.createTable(getInternalTable(), new Point(-1, -1), reportDocument);
	}
	
	public String getCaption() 
	{
		// A table ORDERS in schema SALES gives "ORDERS (SALES)". A table with no schema would
		// throw here.
		return internalTable.getName() + " (" + internalTable.getSchema().getName() + ")" ;
	}

	public Image getImage() 
	{
		return image;
	}
}
