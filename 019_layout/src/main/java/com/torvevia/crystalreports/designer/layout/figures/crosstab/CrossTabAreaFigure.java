package com.torvevia.crystalreports.designer.layout.figures.crosstab;

import com.torvevia.crystalreports.rcputilities.Utilities;
import com.torvevia.crystalreports.swtutilities.draw2d.DesignerColorConstants;
import com.torvevia.crystalreports.swtutilities.draw2d.selectable.ISelectableFigure;

import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Color;

/**
 * Selectable figure for the cross tab Row/Column headers and cross tab Details zones.
 */
public class CrossTabAreaFigure extends Figure implements ISelectableFigure
{
    /**
     * Alpha for the selection tint; on the 0-255 scale this is about half transparent, so the
     * contents stay visible under it.
     */
    private static final int SELECTED_ALPHA = 128;
    private static final Color SELECTED_BACKGROUND = DesignerColorConstants.GENERIC_AREA_1;

    /**
     * Pixel offsets of the grid lines, taken as x values when m_isRow is true and as y values
     * otherwise; null means no lines are drawn.
     */
    private List<Integer> m_gridLines;
    private boolean m_isRow;
    private boolean m_selected;

    /**
     * Initialize this figure
     *
     * @param opaque
     *      build an opaque figure if true
     */
    public CrossTabAreaFigure(boolean opaque)
    {
        m_selected = false;

        // Children are placed by their own constraints and are not stacked by a layout.
        setLayoutManager(new FreeformLayout());
        setOpaque(opaque);
        setVisible(true);
    }

    /**
     * Set the grid lines to render for this figure.
     *
     * @param gridLines
     *      list of the grid lines in the x direction (if isRow is true) or in the y direction (otherwise)
     * @param isRow
     *      if true, we are the row of the headers and the gridLines are the x of the vertical lines<br>
     *      if false, we are the column of the headers and the gridLines are the y of the horizontal lines
     */
    public void setGridLines(List<Integer> gridLines, boolean isRow)
    {
        m_gridLines = gridLines;
        m_isRow = isRow;
    }

    @Override
    protected boolean useLocalCoordinates()
    {
        // Children and grid line values are relative to this figure's origin, not to the parent.
        return true;
    }

    @Override
    protected void paintFigure(Graphics graphics)
    {
        super.paintFigure(graphics);

        Rectangle rect = getBounds();

        // Saved before the alpha and colours are changed, so the popState at the end keeps them
        // from reaching the figures painted after this one.
        graphics.pushState();

        if (m_selected)
        {
            graphics.setBackgroundColor(SELECTED_BACKGROUND);
            // The tint is drawn only where alpha painting is supported; otherwise a selected area
            // looks the same as an unselected one.
            if (Utilities.canUseAlphaToPaint())
            {
                try
                {
                    graphics.setAlpha(SELECTED_ALPHA);
                    graphics.fillRectangle(rect);
                }
                catch (SWTException e) {} // alpha painting failures are ignored
            }
        }

        if (m_gridLines != null)
        {
            graphics.setForegroundColor(CrossTabFigure.defaultGridColor);

            Iterator<Integer> iter = m_gridLines.iterator();
            while (iter.hasNext())
            {
                Integer gridLine = iter.next();
                // Each line spans the full height (rows) or full width (columns) of the bounds;
                // the -1 keeps the last pixel inside the bounds.
                if (m_isRow)
                    graphics.drawLine(gridLine, rect.y, gridLine, rect.y + rect.height - 1);
                else
                    graphics.drawLine(rect.x, gridLine, rect.x + rect.width - 1, gridLine);
            }
        }

        graphics.popState();
    }

    //CHECKSTYLE:OFF
    public void setSelected(boolean selected)
    {
        m_selected = selected;
        // A repaint is needed because the selection tint is only drawn in paintFigure.
        repaint();
    }
    //CHECKSTYLE:ON
}
