package com.torvevia.crystalreports.designer.datapage;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.data.TableElement;
import com.torvevia.crystalreports.designer.datapage.parts.DataPageConstants;
import com.torvevia.crystalreports.designer.uibase.editor.CrystalReportsEditor;
import com.torvevia.crystalreports.rcputilities.Utilities;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.IEditorPart;

public class DataPageUtilities
{

	/**
	 * The horizontal gap between the tables when the table is added on the data page
	 */
	private static final int TABLE_HORIZONTAL_GAP = 20;
	
	private DataPageUtilities()
	{
		//do nothing
	}
	
	/**
	 * This function returns a collection of the table figures in the datapage editor
	 * @param datapage the data page
	 * @return Collection<IFigure> the collection of the table figures
	 */
	public static List<IFigure> getTableFigures(DataPage datapage)
	{
		List<IFigure> figures = new ArrayList<IFigure>();
		// Every registry value is assumed to be a GraphicalEditPart, which includes the root edit
		// part itself.
		Map registry = datapage.getGraphicalViewer().getEditPartRegistry();
		Iterator it = registry.values().iterator();
		
		while(it.hasNext())
		{
			Object o = it.next();
			assert o instanceof GraphicalEditPart;
			GraphicalEditPart part = (GraphicalEditPart)o;
			if(part.getModel() instanceof TableElement)
			{
				//Add the table figure to the collection
				figures.add( part.getFigure() );
			}
		}
		return figures;
	}
	
	/**
	 * This function adjusts the table position. If the location of the table drop point is determined, use directly for the table default bounds.
	 * If no position is set, by default place it next to the right most table. The alignment is set to top.  
	 * @param document the report document
	 * @param table The table whose position will be adjusted
	 * @param pt the position the table should be placed
	 */	
	public static void adjustTableBounds(ReportDocument document, TableElement table, Point pt)
	{
		if(table != null)
		{
			Rectangle r = DataPageUtilities.calcTablePosition(pt,document);
			
			//Set the table bounds if a position was calculated
			if(null != r)
			{
				table.setDefaultBounds(r);	
			}				
		}
	}
	
	/**
	 * This function calculates the position where a new table will be added. This is called from adjustTableBounds().
	 * If no hot spot is given, it returns null.
	 * @param pt the hot spot the table will be placed
	 * @return java.awt.Rectangle 
	 * @see #adjustTableBounds(ReportDocument, TableElement, Point)
	 */
	private static Rectangle calcTablePosition(Point pt, ReportDocument document)
	{
		if(pt == null)
		{
			return null;
		}
		IEditorPart editor = Utilities.getActiveEditor();
		boolean crEditorActive = editor instanceof CrystalReportsEditor;
		// A negative coordinate means the location is unknown, and the table is then placed to the
		// right of the existing tables.
		boolean validLocation = (pt.x >= 0 && pt.y >= 0);
		int x = pt.x, y = pt.y;
		if(validLocation && crEditorActive)
		{
			//The hotSpot is based on the client area. Need change it to the device-independent location. 
			// to be used for the position where to put the table
			//The following conversions operate under the assumption that the editor is on the data page.
			DataPage dataPage = editor.getAdapter(DataPage.class);
			ZoomManager zoomManager = (ZoomManager)dataPage.getAdapter(ZoomManager.class);
			// The view location and the zoom level convert client coordinates to model
			// coordinates. For example, at zoom 2.0 with offset (100,0), the point (50,40) becomes
			// (75,20), rounded half up.
			org.eclipse.draw2d.geometry.Point viewOffset = zoomManager.getViewport().getViewLocation();				
			x += viewOffset.x;
			y += viewOffset.y;
			double zoomLevel = zoomManager.getZoom();
			//Calculate the device independent location
			x = (int)(0.5 + x/zoomLevel);
			y = (int)(0.5 + y/zoomLevel);
		}
		//Use INIT_TABLE_DIMENSION as the width and height of the new table
		Rectangle rect = new Rectangle(x,y,DataPageConstants.INIT_TABLE_DIMENSION,DataPageConstants.INIT_TABLE_DIMENSION);
		if(validLocation)
		{
			// When the location is valid but no report editor is active, the raw client
			// coordinates are used without conversion.
			return rect;
		}
		int offsetX = 0;
		if(crEditorActive)
		{
			//Place the new table to the right of the right most table
			DataPage dataPage = editor.getAdapter(DataPage.class);
			Map registry = dataPage.getGraphicalViewer().getEditPartRegistry();
			Iterator it = registry.values().iterator();
			while(it.hasNext())
			{
				EditPart o = (EditPart) it.next();
				if(o != null && o.getModel() instanceof TableElement)
				{
					IFigure tableFigure = ((GraphicalEditPart)o).getFigure();
					org.eclipse.draw2d.geometry.Rectangle bounds = tableFigure.getBounds();
					// The result is the right edge plus the gap of whichever table is found to
					// reach past the current offset. For example, with a table at x 0 and width
					// 100, the offset becomes 120.
					if(bounds.x + bounds.width > offsetX)
					{
						offsetX = bounds.x + bounds.width + TABLE_HORIZONTAL_GAP;
					}
				}
			}
		}
		// If there is no table in the report, then put the new table at the left top corner
		rect.x = offsetX;
		// Tables placed automatically are always aligned to the top, at y 0.
		rect.y = 0;
		return rect;
	}
	

}
