/*
 * A plain figure whose look comes only from a compound border of two angled drop-shadow borders:
 * an outer one 15 thick in lighter gray with drop offset 75, and an inner one 30 thick in darker
 * gray with offset 45. Both borders paint each side 15 pixels narrower than given.
 */
package com.torvevia.crystalreports.designer.reporteditlib.figures;

import com.torvevia.crystalreports.rcputilities.swt.SWTColorRegistry;
import com.torvevia.crystalreports.swtutilities.draw2d.AngledDropShadowBorder;

import org.eclipse.draw2d.CompoundBorder;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;

public class SideBarFigure extends Figure
{
	private static final int INNER_DROP_THICKNESS = 30;

	private static final int OUTER_DROP_THICKNESS = 15;
	
	public SideBarFigure()
	{
		SideBarBorder sideBarInnerBorder = new SideBarBorder(INNER_DROP_THICKNESS);
		SideBarBorder sideBarOuterBorder = new SideBarBorder(OUTER_DROP_THICKNESS);

		sideBarInnerBorder.setColor(SWTColorRegistry.getColor(104,104,104));
		sideBarOuterBorder.setColor(SWTColorRegistry.getColor(125,125,125));
		// The outer offset becomes 45 + 30 = 75, because the SideBarBorder constructor has already
		// set 45.
		sideBarOuterBorder.setDropOffset(sideBarOuterBorder.getDropOffset() + 30);
		setBorder(new CompoundBorder(sideBarOuterBorder,sideBarInnerBorder));
	}

	@Override
	public boolean useLocalCoordinates()
	{
		// Returning true makes children and painting use coordinates relative to this figure's
		// client area.
		return true;
	}

	private static class SideBarBorder extends AngledDropShadowBorder
	{
		public SideBarBorder(int size)
		{
			super(size);
			setDropOffset(45);
		}
		
		public void setSize(int size)
		{
			// Only the bottom inset changes; the other insets keep the values the base border gave
			// them.
			insets.bottom = size;
		}
		
		@Override
		public void paintSide(Graphics g, int x, int y, int w, int h, boolean bottom)
		{
			// Each side is painted with its width reduced by OUTER_DROP_THICKNESS, for both the
			// inner and the outer border.
			super.paintSide(g, x, y, w - OUTER_DROP_THICKNESS, h, bottom);
		}
	}

}
