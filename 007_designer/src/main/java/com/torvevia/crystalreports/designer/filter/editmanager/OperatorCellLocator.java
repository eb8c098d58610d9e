package com.torvevia.crystalreports.designer.filter.editmanager;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.jface.viewers.CellEditor;

/**
 * Places a cell editor over the bounds of a figure, slightly widened.
 */
public class OperatorCellLocator implements CellEditorLocator 
{
	private IFigure fig;
	
	public OperatorCellLocator( IFigure figure )
	{
		this.fig = figure;
	}
	
	/**
	 * @see org.eclipse.gef.tools.CellEditorLocator#relocate(org.eclipse.jface.viewers.CellEditor)
	 */
	public void relocate(CellEditor celleditor) 
	{
		// The bounds are copied so that the expand below leaves the figure's own bounds unchanged.
		Rectangle rect = fig.getBounds().getCopy();
		// This widens the rectangle by 3 on each side. For example, x=10 and width 40 become x=7
		// and width 46, in the figure's coordinates before they are converted.
		rect.expand(3,0);
		fig.translateToAbsolute(rect);
		celleditor.getControl().setBounds(rect.x, rect.y, rect.width, rect.height);
	}
}
