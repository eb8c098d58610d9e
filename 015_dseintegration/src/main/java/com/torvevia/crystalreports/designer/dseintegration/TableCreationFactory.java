/*
 * A GEF creation factory turns the current structured selection of database model objects into
 * report table elements. getNewObject builds a table for each element at the shared location,
 * moves that location 120 to the right after each success, and returns the list. A column stops
 * the walk after its table is built. setLocation and setSelection change the state used by the
 * next call.
 */
package com.torvevia.crystalreports.designer.dseintegration;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.data.TableElement;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.graphics.Point;

public class TableCreationFactory implements CreationFactory
{
    private Object selection;
    /**
     * Stays (-1, -1) until setLocation runs. getNewObject changes this Point in place, so the
     * caller's Point moves too.
     */
    private Point location = new Point(-1, -1);
    private final static int TABLE_X_OFFSET = 120;
        
    private ReportDocument document;
    
    public TableCreationFactory(Object selection, ReportDocument document)
    {
    	this.selection = selection;
    	this.document = document;
    	assert document != null;
    }

    public void setLocation(Point loc)
    {
        this.location = loc;
    }

    public Object getNewObject()
    {
    	// Nothing to create without a selection and a document
        if (selection == null || document == null)
        {
        	return null;
        }
        
    	assert selection instanceof StructuredSelection;
        StructuredSelection sel = (StructuredSelection) selection;
        
        ArrayList<TableElement> tables = new ArrayList<TableElement>();
        
        Iterator iter = sel.iterator();
        while (iter.hasNext())
        {
        	Object element = iter.next();
        	
        	assert element instanceof SQLObject;
        	
			// A null result is skipped, so the location does not move for it.
			TableElement table = DataAccessHelper.createTable(element, location, document);
			if ( table != null )
			{
				tables.add(table);
				// For example, starting at x = 50, two tables are placed at 50 and 170, and
				// location then holds 290.
				location.x = location.x + TABLE_X_OFFSET;
				// Fields "short circuit" and return straight away, since there's only a single table
				if (element instanceof Column)
				{
					// A column yields a single table, so any later selected items are ignored.
					return tables;
				}
			}
        }
        return tables; 

    }

    public Object getObjectType()
    {
        // Returns the selection itself instead of a class.
        return selection;
    }
    
    public void setSelection(Object sel)
    {
    	this.selection = sel;
    }
}
