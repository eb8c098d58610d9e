package com.torvevia.crystalreports.designer.reporteditlib.parts;

import com.torvevia.crystalreports.designer.core.elements.ISectionElement;
import com.torvevia.crystalreports.designer.core.elements.ISizableElement;
import com.torvevia.crystalreports.swtutilities.draw2d.VeryPreciseDimension;

import java.util.Iterator;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionDimension;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.swt.SWT;

/**
 * Helper class for the Layout of the ObjectElement
 *
 */
public class LayoutHelper
{

    public  static final Point ZERO_POINT = new Point();
    
    /**
     * The threshold value used to test whether a value is zero
     */
    public static final double threshold = 0.0000000001;

    static {
    	// Carbon swaps the two masks because Mac and Windows give ctrl and alt different roles.
    	if (SWT.getPlatform().equals("carbon"))
    	{
    		MODIFIER_IGNORE_SNAP = 0x40000;
    		MODIFIER_CLONE = 0x10000;
    	}
    	else
    	{
    		MODIFIER_IGNORE_SNAP = 0x10000;
    		MODIFIER_CLONE = 0x40000;
    	}
    }
    //Windows and MAC have different meanings for ctrl and alt. 
    public static int MODIFIER_IGNORE_SNAP;
    public static int MODIFIER_CLONE;

    public static final PrecisionRectangle createPrecisionRectangle(Point p, Dimension d)
    {
        PrecisionRectangle rect = new PrecisionRectangle();
        if (p instanceof PrecisionPoint)
        {
            // The precise values are copied when they exist so that sub-pixel positions are not
            // rounded off.
            rect.setX(((PrecisionPoint) p).preciseX);
            rect.setY(((PrecisionPoint) p).preciseY);
        }
        else
        {
            rect.setX(p.x);
            rect.setY(p.y);
        }
        if (d instanceof PrecisionDimension)
        {
            rect.setWidth(((PrecisionDimension) d).preciseWidth);
            rect.setHeight(((PrecisionDimension) d).preciseHeight);
        }
        else
        {
            rect.setWidth(d.width);
            rect.setHeight(d.height);
        }
        return rect;
    }

    public static final PrecisionPoint getLocation(PrecisionRectangle rect)
    {
        return new PrecisionPoint(rect.preciseX, rect.preciseY);
    }

    public static final PrecisionDimension getSize(PrecisionRectangle rect)
    {
        return new VeryPreciseDimension(rect.preciseWidth, rect.preciseHeight);
    }

    /**
     * Performs a translate on the Report Element figure using Precision coordinates
     */
    public static final void performTranslate(PrecisionRectangle rect, double precisionX, double precisionY)
    {
        rect.preciseX += precisionX;
        rect.preciseY += precisionY;
        // The integer fields have to be synced again after the precise fields change, or callers
        // reading x and y see stale values.
        rect.updateInts();
    }

    /**
     * Performs a translate on the point using Precision coordinates
     */
    public static final void performTranslate(PrecisionPoint point, double precisionX, double precisionY)
    {
        point.preciseX += precisionX;
        point.preciseY += precisionY;
        point.updateInts();
    }

    /**
     * @param elt the element being resized
     * @return the minimum size allowed when resizing the element
     */
    public static final Dimension getMinimumSizeFor(ISizableElement elt)
    {
        return new VeryPreciseDimension(elt.getMinWidth(), elt.getMinHeight());
    }

    /**
     * Enforces a minimum bounds on a point's x, y coordinates
     */
    public static final Point enforceMinPoint(Point base, Point p)
    {
        // Each axis is clamped on its own, and the point passed in is changed and returned.
        p.x = Math.max(base.x, p.x);
        p.y = Math.max(base.y, p.y);
        return p;
    }

    /**
     * Enforces a minimum bounds on a point's x, y coordinates
     */
    public static final PrecisionPoint enforceMinPoint(Point base, PrecisionPoint p)
    {
        // The bounds are integer but compared against the precise fields, so fractional values
        // above the minimum are kept.
        p.preciseX = Math.max(base.x, p.preciseX);
        p.preciseY = Math.max(base.y, p.preciseY);
        p.updateInts();
        return p;
    }

    /**
     * Enforces a minimum bounds on a dimension's height, width
     */
    public static final Dimension enforceMinDimension(Dimension minimum, Dimension d)
    {
        d.height = Math.max(d.height, minimum.height);
        d.width = Math.max(d.width, minimum.width);
        return d;
    }

    /**
     * @param value the value to test
     * @return true if the value is within the threshold of zero
     */
    public static final boolean isZero(double value)
    {
        // Values smaller than 1e-10 in magnitude count as zero, which covers the rounding left
        // over by double arithmetic.
        return Math.abs(value) < threshold;
    }
    
    static final GraphicalEditPart getSectionPart(Point pt, EditPart sectionParentPart)
    {
        Iterator allSections = sectionParentPart.getChildren().iterator();
        while (allSections.hasNext())
        {
            GraphicalEditPart curChildPart = (GraphicalEditPart) allSections.next();
            
            if (curChildPart.getModel() instanceof ISectionElement)
            {
                // The point must be in parent coordinates for the containment test.
                if (curChildPart.getFigure().containsPoint(pt))
                {
                    // translate the point to the parent
                    // of the section figure and return that
                    // section figure
                	curChildPart.getFigure().translateFromParent(pt);
                    return curChildPart;
                }
            }
        }
        // Returns null when no section child contains the point.
        return null;
    }
}
