/*
 * A padded table cell that stacks its children vertically at the top and paints its background by
 * state. It uses the selection colour when selected, light gray when a child is selected, and
 * otherwise the inherited background, and it always draws a light gray rule along the bottom.
 */
package com.torvevia.crystalreports.designer.filter.figures;

import com.torvevia.crystalreports.swtutilities.draw2d.selectable.SelectableChildren;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.FlowLayout;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.MarginBorder;

public class TableCellFigure extends AbstractFilterFigure implements SelectableChildren {
	private boolean	childSelected	= false;

    public TableCellFigure( ) {
      setOpaque( true );
        FlowLayout fl = new FlowLayout(false);
        fl.setMajorAlignment( FlowLayout.ALIGN_LEFTTOP );
        fl.setMinorAlignment( FlowLayout.ALIGN_CENTER );
        setLayoutManager(fl);
        setBorder( new MarginBorder( 5 ) );
    }       
    
    public void paintFigure(Graphics g) {
        // set background color based on selection state
    	if (getSelected()) {
    		setBackgroundColor( ColorConstants.menuBackgroundSelected );  
    	} else if (childSelected) {
    		setBackgroundColor( ColorConstants.lightGray );  
    	} else {
    		// With a null local colour, draw2d falls back to the parent's background colour for
    		// the opaque fill.
    		setBackgroundColor( null );
    	}
        super.paintFigure(g);
        g.setForegroundColor( ColorConstants.lightGray );
        // Both points move up one pixel because the bottom edge of draw2d bounds lies just outside
        // the painted area.
        g.drawLine( getBounds().getBottomLeft().translate( 0, -1 ), getBounds().getBottomRight().translate( 0, -1 ) );
    }   

	public void setChildSelected( boolean selected ) {
		// No repaint is requested here; the new state shows on the next paint.
		childSelected = selected;
	}
}
