/*
 * Lays out the table figures of a data container on a freeform surface, and arranges tables that
 * have no position yet into a grid. layout places each child figure at its stored constraint. It
 * swaps a -1 or INIT_TABLE_DIMENSION size for the figure's preferred size, and sends tables marked
 * with INIT_TABLE_DIMENSION to updateFiguresLayout. Once every model child has a part,
 * layoutTables makes a single pass that grids all tables if each one still sits at 0,0 and the
 * undo stack it checks is empty. updateFiguresLayout sets the host's layout constraints at once,
 * then queues on the UI thread the matching model bounds updates and a reset of the undo stacks.
 */
package com.torvevia.crystalreports.designer.datapage.parts;

import com.torvevia.crystalreports.designer.core.IUndoStackService;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.data.TableElement;
import com.torvevia.crystalreports.designer.datapage.figures.TableFigure;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.widgets.Display;

class TableXYLayout extends FreeformLayout
{
	/**
	 * Set by the first layoutTables pass that finds all table parts present, whether or not that
	 * pass arranged them, so later passes do nothing.
	 */
	private boolean arranged = false;
	private final int TABLE_HORIZONTAL_SPACING = 20;
	private final int TABLE_VERTICAL_SPACING = 20;
	/**
	 * Row length of the automatic grid: the fifth table placed in one call starts a new row.
	 */
	private final int TABLES_IN_ROW = 4;

	/**
	 * Edit part whose children are the table parts; its children are compared with its model
	 * children, and it receives each new layout constraint.
	 */
	private DataContainerPart host = null;

	public TableXYLayout (DataContainerPart host)
	{
		this.host = host;
	}
	
    public void layout(IFigure parent) 
    {
        List<TablePart> needLayoutList = new ArrayList<TablePart>();        
        
        List children = parent.getChildren();
        // Constraints are stored relative to the freeform origin, so each rectangle is shifted by
        // this offset before it is applied to the figure.
        Point offset = getOrigin(parent);
        for (int i = 0; i < children.size(); i ++) 
        {
            IFigure f = (IFigure)children.get(i);      
            
            Rectangle bounds = (Rectangle)getConstraint(f);
            if (bounds != null) 
            {
            	// -1 and INIT_TABLE_DIMENSION both mean "use preferred size"; the bounds are copied before resizing
            	// so the stored constraint stays unchanged.
            	if (bounds.width == -1 || bounds.height == -1 || bounds.width == DataPageConstants.INIT_TABLE_DIMENSION || bounds.height == DataPageConstants.INIT_TABLE_DIMENSION) 
                {
                    Dimension prefSize = f.getPreferredSize(bounds.width, bounds.height);
                    bounds = bounds.getCopy();                    
                    if (bounds.width == DataPageConstants.INIT_TABLE_DIMENSION || bounds.height == DataPageConstants.INIT_TABLE_DIMENSION) 
                    {
                        // An INIT_TABLE_DIMENSION width or height marks a table needing automatic placement; figure
                        // index i maps to host child i - 1, so child 0 is assumed not to be a
                        // table part.
                        needLayoutList.add((TablePart)this.host.getChildren().get(i - 1));                        
                    }                    
                    bounds.width = prefSize.width;
                    bounds.height = prefSize.height;                    
                }                
                bounds = bounds.getTranslated(offset);                
                f.setBounds(bounds);               
            }
        }
        
        // Newly added tables are placed first, and layoutTables then makes its one-time check over
        // the whole set.
        updateFiguresLayout(needLayoutList);
        
        layoutTables();
    }
	
	private void layoutTables()
	{
		if (arranged) 
		{
            //return silently after first time
            return;
        }
		// The container validates as each table part is added: wait until every table has its figure.
		if (host.getChildren().size() < host.getModelChildren().size())
		{
			return;
		}
		        
		// Each loop pass overwrites this flag, so the result depends on the undo state of the last
		// table checked before any break.
		boolean resetUndoStack = true;
		boolean needLayout = true;
		Iterator it = host.getChildren().iterator();
        while (it.hasNext())
        {
            TablePart tablePart = (TablePart)it.next();            
            Rectangle bounds = tablePart.getFigure().getBounds();
            // A table already away from 0,0 means positions exist, so nothing is rearranged.
            if (0 != bounds.x || 0 != bounds.y)
            {            	
                needLayout = false;
                break;
            }
            TableElement table = (TableElement)tablePart.getModel();
            ReportDocument doc = table.getDocument();
            resetUndoStack = !doc.getUndoStackService().canUndo();
        }
        if (needLayout && resetUndoStack) 
        {
            updateFiguresLayout(host.getChildren());
        }
        
        arranged = true;
	}
		
	private void updateFiguresLayout(List tableParts)
	{
		// Nothing to place; returning here also means doc is never read while still null for an
		// empty list.
		if (tableParts.size() == 0)
	    {
	        return;
	    }
		
		ReportDocument doc = null;
        
        //initial starting point
        int maxHeight = 0;
        int dx = 0;
        int dy = 0;
        int tableNum = 0;
        
        Rectangle lastBounds = new Rectangle();
        Iterator iter = tableParts.iterator();
        while (iter.hasNext())
        {
            TablePart tablePart = (TablePart)iter.next();
            // Null entries are skipped without advancing tableNum, so they leave no gap in the
            // grid.
            if (tablePart == null)
            {
                continue;
            }
            final TableFigure tableFigure = (TableFigure) tablePart.getFigure();
            final Rectangle bounds = tableFigure.getBounds().getCopy();
            
            // Example with widths 100 and 120: table 0 gets dx 0 and table 1 gets dx 0 + 20 + 100
            // = 120. Table 4 goes back to dx 0 and moves down by the tallest height in row one
            // plus 20.
            if (tableNum % TABLES_IN_ROW == 0)
            {
                if (tableNum != 0)
                {
                    //reset dx
                    dx = 0;
                    dy = dy + maxHeight + TABLE_VERTICAL_SPACING;
                }
                maxHeight = 0;                
                lastBounds = bounds;
            }
            else 
            {
                //same row
                dx = dx + TABLE_HORIZONTAL_SPACING + lastBounds.width;                
                lastBounds = bounds;                
            }
            
            if (bounds.height > maxHeight)
            {
                maxHeight = bounds.height;
            }            
            
            // The offset is added to the figure's current bounds, so the result is the grid
            // position only while the figure sits at 0,0.
            bounds.translate(dx, dy);
            host.setLayoutConstraint(tablePart, tableFigure, bounds);
            
            final TableElement table = (TableElement)tablePart.getModel();
            
            if (null == doc)
            {
                doc = table.getDocument();
            }
            
            //update table bounds
            Display.getCurrent().asyncExec(new Runnable()
            {
                public void run()
                {
                    if (!table.getDocument().getMainDocument().isOpen())
                    {
                        return;
                    }
                    
                    try
                    {
                        table.setBounds(new java.awt.Rectangle(bounds.x, bounds.y, bounds.width, bounds.height));
                    }
                    catch (ReportSDKException e)
                    {
                        ErrorService.handleError(e);
                    }
                }
            });
            
            tableNum = tableNum + 1;
        }//end while
        
        // The undo stacks of the first table's document are reset in a runnable queued after all
        // the bounds updates, so the reset runs after them.
        final IUndoStackService stack = doc.getUndoStackService();
        //clean up undo stack
        Display.getCurrent().asyncExec(new Runnable()
        {
            public void run()
            {
                stack.resetStacks();
            }
        });       
		
	}
}
