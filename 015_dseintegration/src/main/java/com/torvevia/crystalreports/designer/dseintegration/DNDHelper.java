/*
 * Decides whether a dragged selection may be dropped: only a non-empty structured selection in
 * which every item is a table, view or column qualifies. dragEntered applies that verdict to an
 * SWT drop event.
 */
package com.torvevia.crystalreports.designer.dseintegration;

import java.util.Iterator;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.modelbase.sql.tables.ViewTable;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;

public class DNDHelper 
{
	public static boolean isDropAllowed (ISelection selection)
	{
		if (!(selection instanceof StructuredSelection))
			return false;
			
		StructuredSelection sel = (StructuredSelection)selection;
		Iterator iter = sel.iterator();
		// An empty selection is refused.
		if (!iter.hasNext())
			return false;

		while(iter.hasNext())
		{
		    Object item = iter.next();
		    // One disallowed item refuses the whole selection. For example, [Table, Schema] gives
		    // false.
		    if (!(item instanceof SQLObject) || !isDropAllowed(((SQLObject)item)))
		    	return false;
		}
		
		return true;
	}
	
	public static boolean isDropAllowed (SQLObject item)
	{
	    if (item instanceof Table) return true;
	    if (item instanceof ViewTable) return true;
	    if (item instanceof Column) return true;
			    
	    return false;
	}
	
	
	protected static void dragEntered(DropTargetEvent event, ISelection selection) 
	{
		// A refused drag clears the detail, operations and feedback so no drop is offered. An
		// accepted one is marked as a copy.
		if (!isDropAllowed(selection)) 	
		{
			event.detail = DND.DROP_NONE;
			event.operations = DND.DROP_NONE;
			event.feedback = DND.FEEDBACK_NONE;
		}
		else	
			event.detail = DND.DROP_COPY;		
	}

	
}
