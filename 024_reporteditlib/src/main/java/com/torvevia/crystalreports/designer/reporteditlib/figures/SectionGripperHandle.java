/*
 * A small gripper drawn just outside the left edge of a section figure, with the section's name as
 * its tooltip. Its locator puts the handle's top-right corner at the section's top-left, one pixel
 * lower. Painting fills a white outer polygon, then an inner one whose color follows the selected
 * flag, then a gripper dot and an outline. setSelected repaints only on a change, and hit-testing
 * covers the whole bounds.
 */
package com.torvevia.crystalreports.designer.reporteditlib.figures;

import com.torvevia.crystalreports.designer.core.elements.ISectionElement;
import com.torvevia.crystalreports.swtutilities.draw2d.DesignerColorConstants;
import com.torvevia.crystalreports.swtutilities.draw2d.GripperPainter;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.handles.MoveHandle;
import org.eclipse.gef.handles.MoveHandleLocator;

/**
 * A draw2d gripper handle placed at the left of a section
 * 
 * 
 */
public final class SectionGripperHandle extends MoveHandle
{
	
	private static final class SectionGripperLocator extends MoveHandleLocator
	{
		public SectionGripperLocator(IFigure ref)
		{
			super(ref);
		}

		@Override
		public void relocate(IFigure target)
		{
			IFigure section = getReference();
			Rectangle bounds = section.getBounds().getCopy();
			section.translateToAbsolute(bounds);
			target.getParent().translateToRelative(bounds);
			// Moving left by the handle's width puts it just outside the section; a section at
			// (40, 100) gives a handle at (32, 101) sized 8 by 10.
			bounds.translate(-target.getPreferredSize().width, 1);
			bounds.setSize(target.getPreferredSize());
			target.setBounds(bounds);
		}
	}

	private static final int WIDTH = 8;

	private static final int HEIGHT = 10;
	
	private static final int DOT_INDENT = 4;

	private static final Dimension SIZE = new Dimension(WIDTH, HEIGHT);

	/**
	 * Outline points lie within x 0..8 and y 0..9, inside the 8 by 10 size, with a diagonal cut
	 * between (0, 3) and (3, 0) at the top-left corner.
	 */
	private static final PointList BORDER_POINTS = new PointList(new int[]
	{ 8, 9, 0, 9, 0, 3, 3, 0, 8, 0 });
	
	/**
	 * The inner body is one pixel inside the outer one, so the white fill shows as a one-pixel rim
	 * within the outline.
	 */
	private static final PointList OUTER_BODY = new PointList(new int[]{8, 9, 1, 9, 1, 3, 3, 1, 8, 1});
	private static final PointList INNER_BODY = new PointList(new int[]{8, 8, 2, 8, 2, 4, 4, 2, 8, 2});

	private boolean selected = false;

	public SectionGripperHandle(GraphicalEditPart owner)
	{
		super(owner, new SectionGripperLocator(owner.getFigure()));
		Object model = owner.getModel();
		// With a null model no tooltip is set; any other model must be an ISectionElement or the
		// cast fails.
		if (model != null)
		{
			Label label = new Label(((ISectionElement) model).getName());
			label.setBorder(new MarginBorder(1, 2, 1, 2));
			setToolTip(label);
		}
	}

	/**
	 * Left empty so none of MoveHandle's default setup runs and the look comes only from
	 * paintFigure.
	 */
	@Override
	protected void initialize()
	{
	}

	@Override
	protected void paintFigure(Graphics graphics)
	{
		Rectangle bounds = getBounds();
		Point location = bounds.getLocation();
		// coordinates of each point in BODY and BORDER_POINTS are relative to (0,0)
		graphics.setBackgroundColor(ColorConstants.white);
		// Copies are translated, so the shared static point lists keep their zero-based
		// coordinates for every paint.
		PointList temp = OUTER_BODY.getCopy();
		temp.translate(location);
		graphics.fillPolygon(temp);
		
		if (selected)
		{
			graphics.setBackgroundColor(DesignerColorConstants.GROUP_SELECT_1);
		}
		else
		{
			graphics.setBackgroundColor(DesignerColorConstants.GENERIC_AREA_3);
		}
		temp = INNER_BODY.getCopy();
		temp.translate(location);
		graphics.fillPolygon(temp);
		
		// The dot is placed 4 pixels right of and below the handle's origin.
		GripperPainter.paintGripperDot(graphics, location.x + DOT_INDENT, location.y + DOT_INDENT);

		graphics.setForegroundColor(DesignerColorConstants.GENERIC_AREA_4);
		temp = BORDER_POINTS.getCopy();
		temp.translate(location);
		graphics.drawPolygon(temp);
	}

	@Override
	public boolean containsPoint(int x, int y)
	{
		// A point anywhere inside the rectangle counts as a hit, including the bevelled corner
		// outside the drawn shape.
		return getBounds().contains(x, y); // super.containsPoint only returns true for points on border
	}

	@Override
	public Dimension getPreferredSize(int wHint, int hHint)
	{
		// The size is fixed whatever the hints are; the locator uses it both for the left offset
		// and as the bounds size.
		return SIZE;
	}

	public void setSelected(boolean selected)
	{
		// Setting the same value returns early and skips the repaint.
		if (this.selected == selected)
		{
			return;
		}
		this.selected = selected;
		repaint();
	}

}
