package com.torvevia.crystalreports.designer.uibase.borders;

import com.torvevia.crystalreports.designer.core.elements.BorderLineStyle;
import com.torvevia.crystalreports.designer.core.util.Unit;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.torvevia.crystalreports.swtutilities.draw2d.BobjScaledGraphics;
import com.dranetor.sdk.occa.report.definition.LineStyle;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

/**
 * A SideBorder contains asymmetrical border values. It implements updateSides to assign the proper
 * values. This class uses the paint rectangle to paint the edges as opposed to the created figure.
 */
public class SideBorder extends MarginBorder
{
    /**
     * Dash patterns are in twips and are scaled by zoomDashSize before use.
     */
    protected static final int[] dashedLineDash = new int[] { 18, 6 };

    protected static final int[] dottedLineDash = new int[] { 3, 3 };

    private BorderLineStyle[] styles = new BorderLineStyle[4];
    private Color color = null;
    private int rounding = 0;

    private static final int prpSize = 8;
    /**
     * These static buffers are shared by every instance and overwritten on each paint, so painting
     * must stay on one thread.
     */
    private static final int[] paintRectPoints = new int[prpSize];
    private static final int[] tempDash = new int[dottedLineDash.length];
    private final boolean showTags;
    /**
     * The zoom is static and is set at the start of each paint; the zoom helpers read the value
     * from the most recent paint.
     */
    private static double zoom = 1.0d;

    /**
     * Default constructor
     * @param showTags 
     */
    public SideBorder( boolean showTags )
    {
        super( 0, 0, 0, 0 );
        this.showTags = showTags;
    }

    /**
     * Update the sides of the border.
     * 
     * @param newLeft
     * @param newRight
     * @param newTop
     * @param newBottom
     */
    public void updateSides( BorderLineStyle newLeft,
            BorderLineStyle newRight,
            BorderLineStyle newTop,
            BorderLineStyle newBottom )
    {
        // Styles are stored clockwise from the top (0 top, 1 right, 2 bottom, 3 left), and the
        // corner indices in paintRectPoints follow the same order.
        styles[0] = newTop;
        styles[1] = newRight;
        styles[2] = newBottom;
        styles[3] = newLeft;
        insets.top = getStyleBreadth( newTop );
        insets.right = getStyleBreadth( newRight );
        insets.bottom = getStyleBreadth( newBottom );
        insets.left = getStyleBreadth( newLeft );
    }

    /**
     * @param newColor
     *            The color to set (null defaults to black).
     */
    public void setColor( Color newColor )
    {
        if ( newColor == null )
        {
            newColor = ColorConstants.black;
        }
        color = newColor;
    }

    /**
     * @param round
     *            The round value to set. Zero for no rounding.
     */
    public void setRounding( int round )
    {
        rounding = round;
        assert rounding >= 0;
    }

    /**
     * Draw the border, perhaps drawing the tags rather than borders.
     * 
     * @see org.eclipse.draw2d.Border#paint(IFigure, Graphics, Insets)
     */
    public void paint( IFigure figure, Graphics graphics, Insets insets )
    {
        try
        {
            BobjScaledGraphics bGraphics;
            if ( !( graphics instanceof BobjScaledGraphics ) )
            {
                // TODO: is this necessary?
                bGraphics = BobjScaledGraphics.create( graphics );
            }
            else
            {
                bGraphics = (BobjScaledGraphics) graphics;
            }

            // The zoom is captured before any zoom-dependent width, dash or separation is worked
            // out below.
            zoom = bGraphics.getZoom();

            graphics.setForegroundColor( color );
            graphics.setLineCap( SWT.CAP_FLAT );

            // A rounded border is drawn as one rectangle using the top style, so the other sides
            // are ignored.
            if ( paintRoundBorder( figure, bGraphics, insets ) )
            {
                return;
            }

            getPaintRectPoints( figure, insets, bGraphics );
            paintNormalBorder( bGraphics );
        }
        catch ( Exception e )
        {
            ErrorService.handleError( e );
        }
    }

    /**
     * @param figure
     * @param graphics
     * @param insets
     * @return true for handled 
     */
    private boolean paintRoundBorder( IFigure figure, Graphics graphics, Insets insets )
    {
        int round = rounding;
        if ( round <= 0 )
        {
            return false;
        }

        prepareGraphics( graphics, styles[0] );
        Rectangle rect = getPaintRectangle( figure, insets );
        // The rectangle is shrunk by half the pen width, plus one pixel in each size, so the
        // stroke stays inside the paint area.
        int extraInset = getPenThickness( styles[0] ) / 2;
        rect.shrink( extraInset, extraInset );
        --rect.width;
        --rect.height;
        graphics.drawRoundRectangle( rect, round, round );

        return true;
    }

    /**
     * @param graphics
     */
    private void paintNormalBorder( BobjScaledGraphics graphics )
    {
        for ( int i = 0; i < 4; ++i )
        {
            if ( styles[i] != BorderLineStyle.noLine )
            {
                drawSide( graphics, i );
            }
            else
            // i.e. styles[i] is noline
            {
                // tag is drawn only where the preceding side has no line either
                if ( showTags && styles[( i + 3 ) % 4] == BorderLineStyle.noLine )
                {
                    drawTag( graphics, i );
                }
            }
        }
    }

    /**
     * Draw a border side.
     * 
     * @param graphics
     * @param side
     *            Side of the border... 0 top, 1 right, 2 bottom, and 3 left.
     */
    private void drawSide( BobjScaledGraphics graphics, int side )
    {
        assert styles[side] != BorderLineStyle.noLine;

        prepareGraphics( graphics, styles[side] );

        // using arrays for use with swt toolkit
        int start = side * 2;
        int x1 = paintRectPoints[start];
        int y1 = paintRectPoints[start + 1];
        int x2 = paintRectPoints[( start + 2 ) % prpSize];
        int y2 = paintRectPoints[( start + 3 ) % prpSize];

        int zoomLineWidth = zoomLineWidth( styles[side] );
        // The line is moved inward by half its width so the stroke lies inside the rectangle. For
        // example, a 4px top line is shifted 2; a 4px right line is shifted 1.5, which truncates
        // to 1.
        double basicAdjust = (double) zoomLineWidth / 2;
        // The exception to the pattern is (side == 0 or side == 3)
        if ( ( side % 3 ) != 0 )
        {
            basicAdjust -= 0.5;
        }

        // if basic adjust is less than one, the line just isn't thick enough
        // to require manual adjustment
        // note that for 1px lines, adjustment will never occur
        if ( basicAdjust >= 1 )
        {
            assert zoomLineWidth > 1;
            if ( x1 == x2 )
            {
                // line is vertical, adjust x coordinate
                double dir = Math.signum( y1 - y2 );
                int thicknessAdjust = (int) ( dir * basicAdjust );
                x1 += thicknessAdjust;
                x2 = x1;
            }
            else if ( y1 == y2 )
            {
                // line is horizontal, adjust y coordinate
                double dir = Math.signum( x2 - x1 );
                int thicknessAdjust = (int) ( dir * basicAdjust );
                y1 += thicknessAdjust;
                y2 = y1;
            }
        }

        // need to make the lines 1px longer if line is wider than 1px
        if ( graphics.getLineWidth() > 1 )
        {
            if ( side == 0 )
            {
                x2++;
            }
            else if ( side == 1 )
            {
                y2++;
            }
        }
        else
        // need to move the starting point of opposite side lines 1px along
        {
            if ( side == 2 )
            {
                x1++;
            }
            else if ( side == 3 )
            {
                y1++;
            }
        }

        // finally
        graphics.drawPreScaledLine( x1, y1, x2, y2 );

        if ( styles[side] == BorderLineStyle.doubleLine )
        {
            // The second line is drawn inward from the first: down or left for top and right, up
            // or right for bottom and left. Its ends are pulled in where a neighbouring side is
            // also double, so the inner rectangle closes.
            double doubleLineSep = Math.round( getDoubleLineSeparation() * zoom );

            if ( side > 1 )
            {
                doubleLineSep = -doubleLineSep;
            }

            if ( side == 0 || side == 2 )
            {
                y1 += doubleLineSep;
                y2 += doubleLineSep;

                // adjust ends for side-edge borders
                if ( styles[( side + 3 ) % 4] == BorderLineStyle.doubleLine )
                {
                    x1 += doubleLineSep;
                }
                if ( styles[( side + 1 ) % 4] == BorderLineStyle.doubleLine )
                {
                    x2 -= doubleLineSep;
                }
            }
            else if ( side == 1 || side == 3 )
            {
                x1 -= doubleLineSep;
                x2 -= doubleLineSep;

                if ( styles[( side + 3 ) % 4] == BorderLineStyle.doubleLine )
                {
                    y1 += doubleLineSep;
                }
                if ( styles[( side + 1 ) % 4] == BorderLineStyle.doubleLine )
                {
                    y2 -= doubleLineSep;
                }
            }

            graphics.drawPreScaledLine( x1, y1, x2, y2 );
        }
    }

    /**
     * Draw the tag marks on the border.
     * 
     * @param graphics
     * @param corner -
     *            corner of the border to draw the tag on.
     */
    private void drawTag( BobjScaledGraphics graphics, int corner )
    {
        graphics.setLineStyle( SWT.LINE_SOLID );
        graphics.setLineWidth( 1 );

        int tagLength = getTagLength();

        // using arrays for use with swt toolkit
        int start = corner * 2;
        int x0 = paintRectPoints[start];
        int y0 = paintRectPoints[start + 1];
        // Corners 0 and 1 are at the top, so tags there run down; corners 0 and 3 are on the left,
        // so tags there run right.
        int yAdjust = ( corner > 1 ) ? -1 : 1;
        int x1 = x0;
        int y1 = y0 + (int) ( tagLength * yAdjust * zoom );
        int xAdjust = ( ( corner % 3 ) == 0 ) ? 1 : -1;
        int x2 = x0 + (int) ( tagLength * xAdjust * zoom );
        int y2 = y0;
        graphics.drawPreScaledLine( x0, y0, x1, y1 );
        graphics.drawPreScaledLine( x0, y0, x2, y2 );
    }

    /**
     * Return the x,y corner points (clockwise from top-left) of the zoomed paint rectangle.
     * @return int[] 
     */
    private int[] getPaintRectPoints( IFigure figure, Insets insets, BobjScaledGraphics graphics )
    {
        Rectangle r = getPaintRectangle( figure, insets );
        r = graphics.getZoomClipRect( r );

        // The corners are stored as x,y pairs, clockwise from top-left; the right and bottom edges
        // are inclusive, hence the -1.
        paintRectPoints[0] = paintRectPoints[6] = r.x;
        paintRectPoints[1] = paintRectPoints[3] = r.y;
        paintRectPoints[2] = paintRectPoints[4] = r.x + r.width - 1;
        paintRectPoints[5] = paintRectPoints[7] = r.y + r.height - 1;

        return paintRectPoints;
    }

    /**
     * @return
     */
    protected int[] getDashedLineSize()
    {
        return zoomDashSize( dashedLineDash );
    }

    /**
     * @return
     */
    protected int[] getDottedLineSize()
    {
        return zoomDashSize( dottedLineDash );
    }

    private static final int TAG_LENGTH = 30;

    /**
     * @return
     */
    protected int getTagLength()
    {
        return TAG_LENGTH;
    }

    private static final int DOUBLE_LINE_SEPARATION = 40;

    /**
     * @return
     */
    protected int getDoubleLineSeparation()
    {
        return DOUBLE_LINE_SEPARATION;
    }

    protected int getStyleBreadth( BorderLineStyle style )
    {
        return style.getBreadth();
    }

    /**
     * @param style
     * @return
     */
    private int getPenThickness( BorderLineStyle style )
    {
        // A double line is drawn as two single-width strokes, so its pen uses the single-line
        // breadth.
        if ( style == BorderLineStyle.doubleLine )
        {
            style = BorderLineStyle.singleLine;
        }

        return getStyleBreadth( style );
    }

    protected int[] zoomDashSize( final int[] dashSize )
    {
        final double factor = zoom * Unit.pixelToTwipMultiplier();

        // With a factor of exactly 1 the shared constant array is returned as is; otherwise the
        // result goes into the shared tempDash buffer, which is only as long as dottedLineDash.
        if ( factor == 1.0 )
        {
            return dashSize;
        }

        for ( int i = 0; i < dashSize.length; ++i )
        {
            // Each dash and gap is kept at least 1, because a zero entry is not a usable dash
            // length.
            tempDash[i] = Math.max( 1, (int) Math.round( factor * dashSize[i] ) );
        }

        return tempDash;
    }

    private void prepareGraphics( Graphics graphics, BorderLineStyle borderStyle )
    {
        LineStyle style = borderStyle.getStyle();
        switch ( style.value() )
        {
            case 3: // dashed

                graphics.setLineStyle( SWT.LINE_CUSTOM );
                graphics.setLineDash( getDashedLineSize() );

                break;
            case 4: // dotted

                graphics.setLineStyle( SWT.LINE_CUSTOM );
                graphics.setLineDash( getDottedLineSize() );

                break;
            default:
            // solid is the default case.
                graphics.setLineStyle( SWT.LINE_SOLID );
        }

        int lineWidth = zoomLineWidth( borderStyle );
        assert lineWidth > 0;
        graphics.setLineWidth( lineWidth );
    }

    private int zoomLineWidth( BorderLineStyle borderStyle )
    {
        // The width is truncated after zooming but never goes below 1px. For example, a 3 breadth
        // at 0.5 zoom gives 1.
        return (int) Math.max( 1, zoom * getPenThickness( borderStyle ) );
    }

}
