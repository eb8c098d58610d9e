package com.torvevia.crystalreports.designer.datapage.figures;

import com.torvevia.crystalreports.rcputilities.Utilities;
import com.torvevia.crystalreports.swtutilities.draw2d.selectable.ISelectableFigure;
import com.torvevia.crystalreports.swtutilities.draw2d.selectable.SelectableLabel;

import org.eclipse.draw2d.AbstractBorder;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LayoutManager;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWTException;

/**
 * A figure representing a Table. It consists of larger header on the top and
 * a content area.
 */
public class TableFigure extends Figure implements ISelectableFigure
{

    //    header
    private SelectableLabel header;

    //    area which holds the table columns.
    private IFigure contentFigure = new TableContentFigure();

    /**
     * protected constructor.
     */
    protected TableFigure(String name)
    {
        // The header has to exist before it is added, and it is added first so the vertical layout
        // puts it on top.
        header = TableFigureFactory.createTableHeader(name);
        setLayoutManager(createLayout());
        setBorder(new ShadowBorder());
        add(header);
        add(contentFigure);
    }

    /**
     * A convenience method to create a layout for this figure.
     */
    private static LayoutManager createLayout()
    {
        ToolbarLayout layout = new ToolbarLayout();
        layout.setVertical(true);
        layout.setStretchMinorAxis(true);
        // A spacing of -1 makes the 1-pixel borders of header and content overlap, so they show as
        // one line.
        layout.setSpacing(-1); // overlap the header and content figures' borders so that they occupy the space of a single border
        return layout;
    }

    /**
     * Returns the header label figure.
     */
    public SelectableLabel getHeader()
    {
        return header;
    }

    /**
     * Returns the content figure which holds the columns.
     */
    public IFigure getContentFigure()
    {
        return contentFigure;
    }

    /**
     * Sets the text to display in the header section.
     */
    public void setHeaderText(String name)
    {
        header.setText(name);
        // The figure is resized to its preferred size so longer header text is not clipped.
        setSize(getPreferredSize());
        repaint();
    }

    /**
     * Draws the figure in selected fashion. Call setSelected(false) to stop displaying the
     * figure in selected state.
     * @param isSelected
     */
    public void setSelected(boolean isSelected)
    {
        // Only the header shows selection; the columns carry their own selected state.
        header.setSelected(isSelected);
        repaint();
    }

    /**
     * The area holding the column figures.
     */
    private static class TableContentFigure extends Figure
    {
        /**
         * Constructor.
         */
        public TableContentFigure()
        {
            // The content area stacks columns with the same vertical, stretched, overlapping
            // layout as the table.
            setLayoutManager(TableFigure.createLayout());
        }
    }

    /**
     * A Border of Table Figure. It paints a shade on bottom and right sides.
     * Figure insets are (0,0,1,1).
     */
    private static class ShadowBorder extends AbstractBorder
    {
        private static final int SHADOW_ALPHA = 200;
        private static final int SHADOW_OFFSET = 4;
        private static final int BORDER_WIDTH = 1;

        /* (non-Javadoc)
         * @see org.eclipse.draw2d.AbstractBorder#getInsets(org.eclipse.draw2d.IFigure)
         */
        public Insets getInsets(IFigure figure)
        {
            // Only the bottom and right insets are 1, leaving room for the shadow lines without
            // shifting the content.
            return new Insets(0, 0, BORDER_WIDTH, BORDER_WIDTH);
        }

        /* (non-Javadoc)
         * @see org.eclipse.draw2d.Border#paint(org.eclipse.draw2d.IFigure, org.eclipse.draw2d.Graphics, org.eclipse.draw2d.geometry.Insets)
         */
        public void paint(IFigure figure, Graphics graphics, Insets insets)
        {
            Rectangle tempBounds = getPaintRectangle(figure, insets);
            // The width and height are reduced so that the lines fall inside the figure's bounds.
            tempBounds.width--; // decrease to accomodate the 1 pixel border
            tempBounds.height--;

            // paint the bottom of the border
            Point left = tempBounds.getBottomLeft();
            // The shadow starts 4 pixels in from the left, which gives a drop-shadow look rather
            // than a full border.
            left.x += SHADOW_OFFSET; // offset from left
            Point right = tempBounds.getBottomRight();
            right.x++; // must maintain the same width of the bottom line

            if (Utilities.canUseAlphaToPaint())
            {
                try
                {
                    // An alpha of 200 of 255 draws the shadow slightly translucent when it is
                    // supported.
                    graphics.setAlpha(SHADOW_ALPHA);
                }
                catch (SWTException e)
                {
                    // OK if the graphic's implementation doesn't support alpha
                }
            }

            graphics.setForegroundColor(ColorConstants.darkGray);
            Rectangle thickness = new Rectangle(0, 0, BORDER_WIDTH, BORDER_WIDTH);
            // The 1-pixel thickness is scaled by zoom, e.g. 2 at 200%, so the line width follows
            // the zoom.
            figure.translateToAbsolute(thickness);
            graphics.setLineWidth(thickness.width);
            graphics.drawLine(left, right);

            // paint the right side of border
            left = tempBounds.getTopRight();
            left.y += SHADOW_OFFSET;
            right = tempBounds.getBottomRight();
            // The extra pixel brings the right line down to meet the end of the bottom line.
            right.y++; // must maintain the same height as the bottom line
            graphics.drawLine(left, right);
        }
    }
}
