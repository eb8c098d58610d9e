package com.torvevia.crystalreports.designer.layout.figures.crosstab;

import com.torvevia.crystalreports.designer.layout.figures.ReportObjectFigure;
import com.torvevia.crystalreports.designer.layout.parts.SuppressedFigure;

import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;

/**
 * Figure for crosstabs.
 */
public class CrossTabFigure extends ReportObjectFigure
{
	/** Description of a background cell. */
    public static class BackgroundCell
    {
        /** Cell color. */
        private Color m_color;
        /** Cell bounds. */
        private Rectangle m_bounds;
        /** True iff the cell is suppressed. */
        private boolean m_suppressed;

        /**
         * Constructor.
         * @param bounds The cell bounds.
         * @param color The cell color.
         * @param suppressed True iff the cell is suppressed.
         */
        public BackgroundCell(Rectangle bounds, Color color, boolean suppressed)
        {
            // Bounds must not be null because paintChildren fills and draws with them.
            assert(null != bounds);
            m_bounds = bounds;
            m_color = color;
            m_suppressed = suppressed;
        }

        /**
         * Get the cell bounds.
         * @return The cell bounds.
         */
        public Rectangle getBounds()
        {
            return m_bounds;
        }

        /**
         * Get the cell color.
         * @return The cell color.
         */
        public Color getColor()
        {
            return m_color;
        }

        /**
         * Return true if the cell is suppressed.
         * @return True if the cell is suppressed.
         */
        public boolean isSuppressed()
        {
            return m_suppressed;
        }
    }

    /**
     * Shared with CrossTabAreaFigure so that all cross tab grid lines use the same colour.
     */
    public static final Color defaultGridColor = ColorConstants.gray;

    /**
     * Holds BackgroundCell instances; null means no background is painted.
     */
    private List m_backgroundCells;
    /**
     * Holds Rectangle instances that are drawn as outlines after the children.
     */
    private List m_gridBoxes;

    /**
     * The twips layer is used for the contents of the CrossTabFigure.
     */
    public CrossTabFigure(String debugName)
    {
        super(debugName);

        // The content cells are placed in the twip layer by their own constraints.
        getTwipLayer().setLayoutManager(new FreeformLayout());
    }
    
    public CrossTabFigure()
    {
    	this(null);
    }

    /**
     * @return the layer in which the content (cells) is defined.
     */
    public IFigure getContentFigure()
    {
        return getTwipLayer();
    }

    public void setGridBoxes(List gridBoxes)
    {
        m_gridBoxes = gridBoxes;
    }

    public void setBackgroundCells(List m_backgroundCells)
    {
        this.m_backgroundCells = m_backgroundCells;
    }

    @Override
    protected void paintChildren(Graphics graphics)
    {
        // Backgrounds are painted before the children so the cell contents appear on top of them.
        if (m_backgroundCells != null)
        {
            // paint the background 
            graphics.pushState();
            Iterator iter = m_backgroundCells.iterator();
            while (iter.hasNext())
            {
                BackgroundCell cell = (BackgroundCell)iter.next();
                // A cell with a null colour gets no fill but can still show the suppression
                // marking.
                if (cell.getColor() != null)
                {
                    graphics.setBackgroundColor(cell.getColor());
                    graphics.fillRectangle(cell.getBounds());
                }

                if (cell.isSuppressed())
                {
                    SuppressedFigure.drawSuppression(graphics, cell.getBounds());
                }
            }
            graphics.popState();
        }

        // paint the cross tab children
        super.paintChildren(graphics);

        // paint the grid lines
        if (m_gridBoxes != null)
        {
            graphics.pushState();
            graphics.setForegroundColor(defaultGridColor);

            Iterator iter = m_gridBoxes.iterator();
            while (iter.hasNext())
            {
                Rectangle box = (Rectangle)iter.next();
                graphics.drawRectangle(box);
            }
            graphics.popState();
        }
    }

}
