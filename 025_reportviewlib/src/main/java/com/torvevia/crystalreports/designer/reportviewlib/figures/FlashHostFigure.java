/*
 * Draws a Flash object's figure and keeps a player, owned by the helper, lined up with it. Callers
 * give the player bounds relative to the figure. Each paint converts them to absolute coordinates
 * and hands them to the helper, which moves the player only when they changed.
 */
package com.torvevia.crystalreports.designer.reportviewlib.figures;

import java.util.Map;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * The figure of a Flash object in the report views: the player is placed over the figure's
 * player bounds each time the figure paints.
 */
public class FlashHostFigure extends Figure implements IFlashHostFigure
{
	private final FlashHostFigureHelper flashHelper;
	private Rectangle flashPlayerBounds = new Rectangle();

	public FlashHostFigure(Composite parent)
	{
		flashHelper = new FlashHostFigureHelper(parent);
	}

	public void initialize()
	{
		flashHelper.initialize();
	}

	public void dispose()
	{
		flashHelper.dispose();
	}

	public void setFlashURL(String url)
	{
		// Repaints only when the helper reports that the URL really changed.
		if (flashHelper.setFlashURL(url))
		{
			repaint();
		}
	}

	public void setFlashVarMap(Map<String, String> variableMap)
	{
		flashHelper.setFlashVarMap(variableMap);
		repaint();
	}

	public void enableTemporaryUserInput(boolean enable)
	{
		flashHelper.enableTemporaryUserInput(enable);
	}

	/**
	 * The bounds are copied, so later changes to the caller's rectangle leave the figure
	 * unaffected. The new bounds reach the player only at the next paint.
	 */
	public void setFlashPlayerBounds(Rectangle bounds)
	{
		flashPlayerBounds = bounds.getCopy();
	}

	@Override
	protected void paintFigure(Graphics graphics)
	{
		super.paintFigure(graphics);
		final Rectangle absoluteBounds = flashPlayerBounds.getCopy();
		translateToAbsolute(absoluteBounds);
		flashHelper.updateFlashState(absoluteBounds);
	}
}
