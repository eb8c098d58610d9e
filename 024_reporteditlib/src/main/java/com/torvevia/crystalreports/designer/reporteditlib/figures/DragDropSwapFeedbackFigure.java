/*
 * Builds drag feedback from a source figure's bounds. It copies them, lets subclasses adjust them
 * through updateRect, converts them to absolute coordinates and shows a HighlightFigure there. A
 * swap icon can be stacked below it in a vertical ToolbarLayout. set can be called again to
 * rebuild the feedback for another source.
 */
package com.torvevia.crystalreports.designer.reporteditlib.figures;

import com.torvevia.crystalreports.gefutilities.draw2d.HighlightFigure;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.geometry.Rectangle;

public class DragDropSwapFeedbackFigure extends Figure
{
	
	public DragDropSwapFeedbackFigure(IFigure sourceFigure, boolean showSwapIcon)
	{
		this();
		set( sourceFigure, showSwapIcon);
	}
	
	protected DragDropSwapFeedbackFigure()
	{}
	
	public void set(IFigure sourceFigure, boolean showSwapIcon)
	{
		// Children and layout are replaced on each call, so repeated calls never pile up figures.
		removeAll();
		ToolbarLayout layout = new ToolbarLayout();
		layout.setVertical(true);
		layout.setStretchMinorAxis(false);
		layout.setMinorAlignment(ToolbarLayout.ALIGN_TOPLEFT);
		this.setLayoutManager( layout);
		
		// A copy is used because both updateRect and translateToAbsolute change the rectangle in
		// place.
		Rectangle rect = sourceFigure.getBounds().getCopy();		
		updateRect(rect);
		sourceFigure.translateToAbsolute(rect);
		addMainFigure(rect, showSwapIcon);
	
		
		if (showSwapIcon)
		{
			DragDropFigureHelper.addSwapFigure(this);
		}
	}
	
	protected void addMainFigure( Rectangle sourceRect, boolean swap)
	{
		IFigure mainFigure = new HighlightFigure(sourceRect, !swap);
		add(mainFigure);
		// Bounds start at the highlight's; addSwapFigure later grows the height by the icon
		// height.
		setBounds( mainFigure.getBounds());
	}
	
	/**
	 * subclasses may use this to change eg size of some new drop  
	 * @param rect starting rectangle, in the source figure's coordinates.
	 */
	protected void updateRect(Rectangle rect)
	{
		// The default leaves the rectangle unchanged.
		assert(null != rect);
		return;

	}
	
}
