/*
 * Draws a join between filter conditions as a bracket line from the right edge to the centre and
 * back, with a bubble in the middle holding the label text. Selection draws a thicker, coloured
 * and, where alpha is supported, half-transparent line; otherwise the line is black and dotted.
 * paint uses the label height saved by getPreferredSize.
 */
package com.torvevia.crystalreports.designer.filter.figures;

import com.torvevia.crystalreports.rcputilities.Utilities;
import com.torvevia.crystalreports.swtutilities.draw2d.DesignerColorConstants;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;

public class JoinFigure extends AbstractFilterFigure {
	private static final int	MIN_WIDTH				= 35;
	private static final int	SELECTED_JOIN_LINE_ALPHA	= 128;	// 50% alpha
	private Label	label;
	private int		prefLabelHeight;	// The preferred height of the label text, used to size the operator bubble
	
    public JoinFigure() {
    	label = new Label();
    	label.setFocusTraversable( false );
    	label.setLabelAlignment(PositionConstants.CENTER);                
    	label.setBorder(new MarginBorder(5, 5, 5, 5));
    	add(label);
    }

    /**
     * This stores prefLabelHeight as a side effect, so paint needs an earlier preferred-size call;
     * before one, the bubble height is 0. Example: a label of 20x22 gives 35x22.
     */
    public Dimension getPreferredSize( int wHint, int hHint ) {
    	Dimension prefLabelSize = new Dimension(label.getPreferredSize( wHint, hHint ));
    	prefLabelHeight = prefLabelSize.height;
    	// let the Join figure be no narrower than MIN_WIDTH
    	prefLabelSize.width = Math.max( prefLabelSize.width, MIN_WIDTH );
    	return prefLabelSize;
    }
    
    public void setBounds(Rectangle r) {
        super.setBounds(r);
        // The label gets the full bounds, so with CENTER alignment the text sits in the middle of
        // the figure and over the bubble.
        label.setBounds(r);
    }        	
    
    private void drawJoinLines(Graphics graphics) {
    	graphics.pushState();
        // draw join lines
    	Rectangle r = getBounds().getCopy();
    	// When selected, the box moves down one pixel and loses one pixel of height, keeping the
    	// 2-pixel line inside the figure.
    	if (getSelected()) {
    		r.y++;
    		r.height--;
    	}
    	Point center = r.getCenter();
        PointList points = new PointList();
        // The points trace an open bracket: top-right to centre, down to the bottom, then back to
        // bottom-right.
        points.addPoint( r.right(), r.y );
        points.addPoint( center.x, r.y );
        points.addPoint( center.x, r.bottom() - 1 );
        points.addPoint( r.right(), r.bottom() - 1 );
        if (getSelected()) {
    		graphics.setLineWidth( 2 );
    		graphics.setForegroundColor( DesignerColorConstants.GROUP_SELECT_2 );
    		// Alpha painting is only used where it is supported.
    		if( Utilities.canUseAlphaToPaint() ) {
	    		// setAlpha can still throw SWTException; it is caught so the selected line is
	    		// drawn opaque instead.
	    		try {
	    			graphics.setAlpha( SELECTED_JOIN_LINE_ALPHA );
	    		} catch ( SWTException e ) {
	    			// disabled on this platform;
	    		}
    		}
    	}
       else {
    		graphics.setLineWidth( 1 );
        	graphics.setForegroundColor( ColorConstants.black );
    		graphics.setLineStyle( SWT.LINE_DOT );
       	}
        graphics.drawPolyline( points );
        graphics.popState();
    }
    
    /**
     * The lines are drawn first, the bubble over them, and the label last through super.paint.
     */
    public void paint(Graphics graphics) {
    	drawJoinLines( graphics );
    	
    	// paint bubble
    	Rectangle r = getBounds();
    	// The bubble is as tall as the label and centred vertically. For y=10 and height 60 with a
    	// label height of 24, the centre is 40 and the bubble spans y 28 to 52.
    	Rectangle opRect = new Rectangle( r.x, r.getCenter().y - prefLabelHeight/2, r.width, prefLabelHeight );
    	BubbleFigure.paintBubble( graphics, opRect, getSelected(), getHover() );
    	
    	// paint children
        super.paint(graphics);
    }
    
    public void setText(String text) {
        label.setText(text);
    }
}
