package com.torvevia.crystalreports.designer.reportviewlib;

import java.util.List;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.ui.parts.GraphicalViewerKeyHandler;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;

/**
 * Key handler of the report views: the arrow keys move the focus to the nearest part in their
 * direction among {@link #getNavigationSiblings()}; other keys go to the viewer's default handling.
 */
public class LayoutPageKeyHandler extends GraphicalViewerKeyHandler
{
	public LayoutPageKeyHandler(GraphicalViewer viewer)
	{
		super(viewer);
	}

	@Override
	public boolean keyPressed(KeyEvent event)
	{
		if (handleKeyPress(event))
		{
			return true;
		}
		return super.keyPressed(event);
	}

	/**
	 * @return true when the key was handled here.
	 */
	protected boolean handleKeyPress(KeyEvent event)
	{
		final int direction = getDirection(event.keyCode);
		// Arrow keys held with Alt or MOD1 go to the default handling.
		if (direction == PositionConstants.NONE || (event.stateMask & (SWT.ALT | SWT.MOD1)) != 0)
		{
			return false;
		}
		final GraphicalEditPart focus = getFocusEditPart();
		if (focus == null)
		{
			return false;
		}
		final EditPart next = findSibling(getNavigationSiblings(), focus, direction);
		if (next == null)
		{
			return false;
		}
		navigateTo(next, event);
		return true;
	}

	/**
	 * @return the parts the arrow keys move among: the focus part's siblings.
	 */
	protected List getNavigationSiblings()
	{
		final EditPart focus = getFocusEditPart();
		// A focus part with no parent moves among its own children instead.
		return focus.getParent() != null ? focus.getParent().getChildren() : focus.getChildren();
	}

	private static int getDirection(int keyCode)
	{
		switch (keyCode)
		{
			case SWT.ARROW_LEFT:
				return PositionConstants.WEST;
			case SWT.ARROW_RIGHT:
				return PositionConstants.EAST;
			case SWT.ARROW_UP:
				return PositionConstants.NORTH;
			case SWT.ARROW_DOWN:
				return PositionConstants.SOUTH;
			default:
				return PositionConstants.NONE;
		}
	}

	/**
	 * The selectable part whose center is nearest to the focus part's center, among those lying in
	 * the given direction.
	 */
	private static EditPart findSibling(List siblings, GraphicalEditPart focus, int direction)
	{
		final Point start = center(focus);
		EditPart best = null;
		long bestDistance = Long.MAX_VALUE;
		for (Object o : siblings)
		{
			// Skips the focus itself and any part that is not graphical or not selectable.
			if (o == focus || !(o instanceof GraphicalEditPart) || !((EditPart) o).isSelectable())
			{
				continue;
			}
			final Point p = center((GraphicalEditPart) o);
			final int dx = p.x - start.x;
			final int dy = p.y - start.y;
			final boolean inDirection;
			switch (direction)
			{
				case PositionConstants.WEST:
					// Strict comparisons: a part with the same centre x is neither west nor east.
					inDirection = dx < 0;
					break;
				case PositionConstants.EAST:
					inDirection = dx > 0;
					break;
				case PositionConstants.NORTH:
					inDirection = dy < 0;
					break;
				// Covers SOUTH only; NONE was filtered out before the search.
				default:
					inDirection = dy > 0;
					break;
			}
			// Squared distance in long, so large coordinates cannot overflow int and no square
			// root is needed. Ties keep the earlier sibling.
			final long distance = (long) dx * dx + (long) dy * dy;
			if (inDirection && distance < bestDistance)
			{
				bestDistance = distance;
				best = (EditPart) o;
			}
		}
		return best;
	}

	private static Point center(GraphicalEditPart part)
	{
		// Copied so the figure's own bounds are not moved. Absolute coordinates let parts in
		// different figures compare.
		final Rectangle bounds = part.getFigure().getBounds().getCopy();
		part.getFigure().translateToAbsolute(bounds);
		return bounds.getCenter();
	}
}
