/*
 * A GraphicFigure that also hosts a Flash player through a FlashHostFigureHelper created on the
 * given parent composite. Lifecycle, input, URL and variable calls are forwarded to the helper.
 * After each normal image paint, the stored player bounds are converted to absolute coordinates
 * and passed to the helper, so the player follows the figure.
 */
package com.torvevia.crystalreports.designer.layout.figures;

import com.torvevia.crystalreports.designer.reportviewlib.figures.FlashHostFigureHelper;
import com.torvevia.crystalreports.designer.reportviewlib.figures.IFlashHostFigure;

import java.util.Map;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.widgets.Composite;

public class GraphicalFlashHostFigure extends GraphicFigure implements IFlashHostFigure
{
    private FlashHostFigureHelper flashHelper;
    /**
     * Starts as the shared Rectangle.SINGLETON; paintFigure works only on a copy, so that shared
     * rectangle is not altered.
     */
    private Rectangle flashPlayerBounds = Rectangle.SINGLETON;

    public GraphicalFlashHostFigure(String debugName, Composite parent)
    {
        super(debugName);
        flashHelper = new FlashHostFigureHelper(parent);
    }

    public void dispose()
    {
        flashHelper.dispose();
    }

    public void enableTemporaryUserInput(boolean enable)
    {
        flashHelper.enableTemporaryUserInput(enable);
    }
    
    public void initialize()
    {
        flashHelper.initialize();
    }

    public void setFlashURL(String url)
    {
        if (flashHelper.setFlashURL(url))
        {
            // Repaint only when the helper reports a change.
            repaint();
        }
    }

    public void setFlashVarMap(Map<String, String> variableMap)
    {
        flashHelper.setFlashVarMap(variableMap);
        // Unlike setFlashURL, this repaints on every call, whether or not the variables changed.
        repaint();
    }

    protected void paintFigure(Graphics graphics)
    {
        super.paintFigure(graphics);

        // A copy is needed because translateToAbsolute changes its argument in place, and the
        // stored bounds must stay in figure coordinates.
        Rectangle absoluteBounds = flashPlayerBounds.getCopy();
        translateToAbsolute(absoluteBounds);
        
        flashHelper.updateFlashState(absoluteBounds);
    }
    
    public void setFlashPlayerBounds(Rectangle flashPlayerBounds)
    {
        // The rectangle is copied, so later changes made by the caller do not move the player.
        this.flashPlayerBounds = flashPlayerBounds.getCopy();
    }

}
