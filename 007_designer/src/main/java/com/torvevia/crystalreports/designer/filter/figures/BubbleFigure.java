/*
 * Draws the rounded bubble behind filter elements: a vertical gradient fill, two-tone inner and
 * outer bevel lines, and a column of gripper dots at the left edge. The static paintBubble is also
 * called by JoinFigure. Contents are added to an inner figure with margins, not to the bubble
 * itself.
 */
package com.torvevia.crystalreports.designer.filter.figures;

import com.torvevia.crystalreports.swtutilities.draw2d.DesignerColorConstants;
import com.torvevia.crystalreports.swtutilities.draw2d.GripperPainter;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FlowLayout;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

public class BubbleFigure extends AbstractFilterFigure {
	public static final int	roundDiam           = 5;
	
	private static final int	GRIPPER_INDENT      = 4;						// Number of pixels from the figure border.
	private static final int	GRIPPER_DOTS        = 4;						// Number of dots in the gripper
	private static final int	CONTENT_MARGIN      = 5;						// Margin around the content.

	private static final Color	TOP_GRADIENT            = ColorConstants.white;
	private static final Color	UNSELECTED_BOTTOM_GRADIENT = DesignerColorConstants.GENERIC_AREA_3;
	private static final Color	SELECTED_BOTTOM_GRADIENT   = DesignerColorConstants.GROUP_SELECT_1;

	private IFigure				contents;

	/**
	 * The colours depend on the flags: selection changes only the bottom gradient colour, while
	 * hover without selection swaps the top-left and bottom-right bevel colours and reverses the
	 * gradient.
	 */
	public static void paintBubble(Graphics g, Rectangle box, boolean isSelected, boolean isHover) {                   
       
        Color selectedOuterTopLeft =  DesignerColorConstants.GENERIC_AREA_2;
        Color selectedOuterBottomRight = DesignerColorConstants.GENERIC_AREA_4;

        Color selectedInnerTopLeft = ColorConstants.white;
        Color selectedInnerBottomRight = DesignerColorConstants.GENERIC_AREA_1;

        Color fillTop = TOP_GRADIENT;
        Color fillBottom = isSelected ? SELECTED_BOTTOM_GRADIENT : UNSELECTED_BOTTOM_GRADIENT;

        if( isHover && !isSelected ) {
            selectedOuterTopLeft = DesignerColorConstants.GENERIC_AREA_4;
            selectedOuterBottomRight = DesignerColorConstants.GENERIC_AREA_2;

            selectedInnerTopLeft = DesignerColorConstants.GENERIC_AREA_1;
            selectedInnerBottomRight = ColorConstants.white;

            fillTop = UNSELECTED_BOTTOM_GRADIENT;
            fillBottom = TOP_GRADIENT;
        }
           
        // Graphics state is pushed so the colours and line settings set here are undone by
        // popState at the end.
        g.pushState();
        
		 // fill rectangle
        g.setForegroundColor( fillTop );
        g.setBackgroundColor( fillBottom );
        // Draw2d's shrink changes box in place, so expand restores it; paintFigure passes
        // getBounds() itself, so skipping expand would leave the figure's bounds one pixel smaller
        // after each paint.
        g.fillGradient( box.shrink(1,1), true );
        box.expand(1,1);

        // paint shadow
        g.setLineStyle( SWT.LINE_SOLID );
        g.setLineWidth( 1 );

        // inner highlight
        PointList pts = new PointList();
        g.setForegroundColor(selectedInnerTopLeft);
        // The inner highlight runs from the lower left, up the left side and along the top, one
        // pixel inside the edge.
        pts.addPoint( box.x + 1, box.bottom() - 2 );
        pts.addPoint( box.x + 1, box.y + 1 );
        pts.addPoint( box.right()-2, box.y + 1 );
        g.drawPolyline( pts );

        // inner shadow
        g.setForegroundColor(selectedInnerBottomRight);
        pts.removeAllPoints();
        pts.addPoint( box.right() - 2, box.y + 1 );
        pts.addPoint( box.right() - 2, box.bottom() - 2 );
        pts.addPoint( box.x + 1, box.bottom() - 2 );
        g.drawPolyline( pts );                   

        // outer highlight
        g.setForegroundColor(selectedOuterTopLeft);
        pts.removeAllPoints();
        // The outer outline steps from (x, y+2) to (x+2, y), cutting the corner by two pixels to
        // give the bubble its rounded look.
        pts.addPoint( box.x, box.bottom() - 2 );
        pts.addPoint( box.x, box.y + 2 );
        pts.addPoint( box.x + 2, box.y );
        pts.addPoint( box.right() - 3, box.y ); 
        g.drawPolyline( pts );

        // outer shadow
        g.setForegroundColor(selectedOuterBottomRight);
        pts.removeAllPoints();
        // The outer shadow goes down the right side and along the bottom, with two-pixel steps at
        // both corners to match the cut top-left corner.
        pts.addPoint( box.right() - 2, box.y + 1 );
        pts.addPoint( box.right() - 1, box.y + 2 );
        pts.addPoint( box.right() - 1, box.bottom() - 3 );
        pts.addPoint( box.right() - 3, box.bottom() - 1 );
        pts.addPoint( box.x + 2, box.bottom() - 1 );
        pts.addPoint( box.x + 1, box.bottom() - 2 );
        g.drawPolyline( pts );  
        g.popState();
	}
	
	public BubbleFigure() {
		FlowLayout fl = new FlowLayout(true);
		setLayoutManager(fl);
		contents = new Figure();
		// The margins are top 5, left 12, bottom 5 and right 10, so the content starts to the
		// right of the gripper dots drawn at x+4.
		contents.setBorder(new MarginBorder(CONTENT_MARGIN, CONTENT_MARGIN + 7, CONTENT_MARGIN, CONTENT_MARGIN + 5));

		fl = new FlowLayout(true);
		fl.setMinorAlignment(FlowLayout.ALIGN_LEFTTOP);
		fl.setStretchMinorAxis(true);
		setLayoutManager(fl);
		contents.setLayoutManager(fl);
		add(contents);
	}

	public IFigure getContents() {
		return contents;
	}

	/*
	 * @see org.eclipse.draw2d.Figure#paintFigure(org.eclipse.draw2d.Graphics)
	 */
	public void paintFigure(Graphics g) {                   
      // paint the bubble
        paintBubble(g, getBounds(), getSelected(), getHover());
		// Draw the Gripper Dots.
		drawGripper(g);
	}
	/**
	 * Draws the gripper within this FilterFigure
	 * @param g  Graphics object to draw with.
	 */
	private void drawGripper(Graphics g) {
		Rectangle r = getBounds().getCopy();
		// Integer arithmetic spreads the dots over the height. For a height of 45: space =
		// (45-5)/4 = 10, the first dot is at y+7, and 8 is passed as the gap.
		int space = (r.height - 5) / GRIPPER_DOTS; // Space between the gripper dots.
		GripperPainter.paintVerticalGripperDots(g, r.x + GRIPPER_INDENT, r.y + space / 2 + 2, GRIPPER_DOTS, space - 2);
	}
}
