package com.torvevia.crystalreports.designer.reporteditlib.snapto;

import com.torvevia.crystalreports.designer.core.elements.ISectionElement;

import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.SnapToGeometry;
import org.eclipse.gef.SnapToHelper;

/**
 * A snapping strategy in which objects can only be moved, resized, created, etc. so that they
 * do not fall outside of the current Section/ContentPane.
 */
public class SnapToKeepInSection extends SnapToHelper {

    /** Constant used to intelligently deal with a drawing situation. */
    public static final String CREATE_RESIZE = "SnapToKeepInSection.Create_Resize";

    private IFigure container;

    private Rectangle bounds;


    /**
     * Constructor
     * 
     * @param container
     *            the container EditPart of the current context
     *            @param drawing determines if it needs to care about intelligent sizing due to a draw situation
     */
    public SnapToKeepInSection(GraphicalEditPart container, boolean drawing) {
    	assert container != null;
        // Snapping works relative to the content pane, but the bounds come from the figure. The
        // two can differ when the pane is a child figure.
        this.container = container.getContentPane();
        // The bounds are taken once, at construction, so a section resized later is not seen by
        // this helper.
        bounds = container.getFigure().getBounds().getCopy();
        
        
        // when drawing, the bounds are the union of the bounds of all section figures
        // of the parent, relative to the current section
        if (drawing) {
            EditPart sectionContainer = container.getParent();
            List sections = sectionContainer.getChildren();

            for (int i = 0; i < sections.size(); i++) {
            	EditPart next = (EditPart) sections.get(i);
            	// Children that are not sections are skipped. Their figures would add unrelated
            	// space to the union.
            	if (!(next.getModel() instanceof ISectionElement))
            		continue;
            	
                IFigure curSect = ((GraphicalEditPart) sections.get(i)).getFigure();
                // PrecisionRectangle keeps fractional coordinates while converting to absolute and
                // back.
                Rectangle curSectBounds = new PrecisionRectangle(curSect.getBounds());
                makeAbsolute(curSect, curSectBounds);
                makeRelative(container.getFigure(), curSectBounds);
                bounds.union(curSectBounds);
            }
        }
    }

    
	public int snapRectangle(Request request, int snapOrientation, PrecisionRectangle baseRect, PrecisionRectangle result) {
	    // make a clone, ensure it is relative, and let the local variable
	    // record any changes we make
	    baseRect = baseRect.getPreciseCopy();
	    // Clamping compares baseRect against the section bounds, so it must be in the container's
	    // coordinates first.
	    makeRelative(container, baseRect);
        
	    // an empty correction, relative as well to keep things uniform;
	    // it is made absolute again before it is applied to the result
	    PrecisionRectangle correction = new PrecisionRectangle();
	    makeRelative(container, correction);	    
        
        
	    // reference to our Map used to propagate the information we care about out of this method
	    Map data = request.getExtendedData();

	    // set when the south edge was clamped, so the north edge is not clamped as well
	    boolean snappedSouth = false;
	    
	    // ------ WEST MODIFICATION ------
        // keep the left edge inside the section
        if ((snapOrientation & PositionConstants.WEST) != 0) {        
    	    // The comparison uses <=, so an edge exactly on the boundary still records an anchor
    	    // and clears its orientation bit.
    	    if (baseRect.preciseX <= bounds.x) {		
                double leftCorrection = bounds.x - baseRect.preciseX;
                data.put(SnapToGeometry.KEY_WEST_ANCHOR, bounds.x);
                
                // clear the left from the explicit bits, since we will apply implicitly
                snapOrientation &= ~PositionConstants.WEST;

                // Moving x right by the overshoot and shrinking width by the same amount keeps the
                // right edge where it was. For example, x = -5 against bounds.x = 0 gives x + 5
                // and width - 5.
                correction.preciseWidth -= leftCorrection;
                correction.preciseX += leftCorrection;
    	   }
	    }        

	    // ---- SOUTH MODIFICATION -----
	    // keep the bottom edge inside the section
	    if ((snapOrientation & PositionConstants.SOUTH) != 0) {
    	    if (baseRect.preciseBottom() >= bounds.bottom()) {
    	        // This value is zero or negative, so the height shrinks and the bottom is pulled
    	        // back onto the section bottom.
    	        double bottomCorrection = bounds.bottom() - baseRect.preciseBottom();
    	        
    	        data.put(SnapToGeometry.KEY_SOUTH_ANCHOR, bounds.bottom());
    	        
    	        snapOrientation &= ~PositionConstants.SOUTH;
    	        snappedSouth = true;

    	        correction.preciseHeight += bottomCorrection;	        
            }
	    }        
        
	    
	    // ----- NORTH MODIFICATION -----
        // keep the top edge inside the section, and the height within the section's height
        if ((snapOrientation & PositionConstants.NORTH) != 0) {

            double compareHeight = baseRect.preciseHeight;

            // when drawing or resizing on create, compare the height after the south correction
            if (data.get(SnapToKeepInSection.CREATE_RESIZE) != null) {
                compareHeight += correction.preciseHeight;
            }

            // A rectangle taller than the section is clamped at the top even when its top already
            // lies inside.
            if (baseRect.preciseY <= bounds.y || bounds.height < compareHeight) {
                // This uses the integer y instead of preciseY, so a fractional top position is
                // rounded before the correction.
                double topCorrection = bounds.y - baseRect.y;

                data.put(SnapToGeometry.KEY_NORTH_ANCHOR, bounds.y);
                snapOrientation &= ~PositionConstants.NORTH;
            
                correction.preciseHeight -= topCorrection;
                correction.preciseY += topCorrection;

            }
        }
        
        
        // ---- Removing North because of South ----
        // if we snapped south, the north is no longer snapped by the following strategies
        if (snappedSouth && (snapOrientation & PositionConstants.NORTH) != 0) {
            snapOrientation &= ~PositionConstants.NORTH;
        }
        
        // Update the int values of our travel correction, and make the correction absolute
        correction.updateInts();		
		// The correction rectangle holds offsets, not positions, yet it is translated as a
		// rectangle.
		makeAbsolute(container, correction);

        // apply all fixes to our result
		result.preciseX += correction.preciseX;
		result.preciseY += correction.preciseY;
		result.preciseWidth += correction.preciseWidth;
		result.preciseHeight += correction.preciseHeight;
        
		// and update our int values based on our changes
		result.updateInts();
		
		return snapOrientation;
	}

}
