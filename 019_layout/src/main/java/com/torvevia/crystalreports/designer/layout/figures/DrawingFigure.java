package com.torvevia.crystalreports.designer.layout.figures;

import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Abstract superclass for all the draw2d figures that are graphics.
 * 
 * The most important thing this class does is allow repainting of one object to
 * cause the repainting of all others that are within the same area
 */
public abstract class DrawingFigure extends ReportObjectFigure {

    /**
     * @param strDescription a name for debugging purposes
     */
    public DrawingFigure(String strDescription) {
        super(strDescription);
    }

    /**
     * Extension of the repaint method that allows repainting of
     * overlapping objects.
     */
    public void repaint(int x, int y, int w, int h) 
    {
        /* Call into parent. */
        super.repaint(x, y, w, h);

        /* Only propagate while attached to a parent and visible. */
        if (getParent() != null && isVisible()) {
            /* Create a rectangle out of the points we were given */
            Rectangle r = Rectangle.SINGLETON.setLocation(x, y).setSize(w, h);

            /* Put this rectangle in the coordinate system that this section is in. */
            getParent().translateToParent(r);

            /* Find any sections that our rectangle intersects; these must also
             * be repainted because of the repaint call.
             */
            List sections = getParent().getParent().getChildren();
            // Each sibling section in the grandparent that overlaps the area repaints it, so
            // objects spanning sections stay in sync.
            for (Object section : sections) {
               IFigure sectionFigure = (IFigure)section;
               if (sectionFigure.intersects(r)) {
                  sectionFigure.repaint(r.x, r.y, r.width, r.height);
               }
            }
        }        
    }
    
	/**
	 * Drawing content lives on the pixel layer.
	 */
	public IFigure getContentFigure() {
		return getPixelLayer();
	}
}
