package com.torvevia.crystalreports.designer.reporteditlib.snapto;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;

/**
 * A snap strategy that, besides snapping, keeps its own MAPs of row/column positions to the parts lying there.
 * After a snap, the parts matching each anchor are added to the request's extended data under the anchor key
 * followed by {@link SnapToLayout#PART_SUFFIX}.
 */
class FeedbackSnapToGeometry extends OptimizedSnapToGeometry {

    // Multimap (Integer position -> Set of GraphicalEditPart). For a given position, there may be more than one GraphicalEditPart that lies there
    // (eg. a subreport and report object that are right on top of each other). The maps are rebuilt whenever the rows and columns are populated.
    protected final Map horizontalToPartsMap = new HashMap();
    /**
     * Keys are the bottom and right edges minus one as well as the left and top edges, so one part
     * can appear under up to four keys across the two maps.
     */
    protected final Map verticalToPartsMap = new HashMap();
    
    
    /**
     * Constructor
     * 
     * @param container
     *            the container EditPart of the current context
     */
    public FeedbackSnapToGeometry(GraphicalEditPart container) {
        super(container);
    }


    // besides the rows and columns of SnapToGeometry, record which parts lie on each of them in our own MAPs
    protected void populateRowsAndCols(List parts) {
        super.populateRowsAndCols(parts);
        //clear and get rid of previous maps if they exist
        clearMaps();
        //insert all the new rows/columns into our MAPs
    	for (int i = 0; i < parts.size(); i++) {
    		GraphicalEditPart child = (GraphicalEditPart) parts.get(i);
    		Rectangle bounds = getFigureBounds(child);
    		
    		// A part whose right edge minus one equals its x (width 1) is added twice to the same
    		// set; the set keeps it only once.
    		addToMultiMap(horizontalToPartsMap, bounds.x, child);
    		addToMultiMap(verticalToPartsMap, bounds.y, child);
    		// The key is right() - 1, not right(), so it matches the last pixel column the part
    		// covers.
    		addToMultiMap(horizontalToPartsMap, bounds.right() - 1, child);
    		addToMultiMap(verticalToPartsMap, bounds.bottom() - 1, child);
    	}
    }


    // translate the part's bounds out of the coordinate space of its parent figure,
    // so that parts of different parents can be compared
    protected Rectangle getFigureBounds(GraphicalEditPart part) {
		// The bounds are copied before translating, so the figure's own bounds rectangle is never
		// changed in place.
		Rectangle bounds = super.getFigureBounds(part).getCopy();		
		GraphicalEditPart parentEP = (GraphicalEditPart)part.getParent();
		// This moves the bounds up one level, from the parent figure's space into the
		// grandparent's. For example, x = 10 inside a parent at x = 100 becomes x = 110.
		parentEP.getFigure().translateToParent(bounds);
		return bounds;					
    }
	

    // used to place a part into it's correct spot into the given MAP
    private final static void addToMultiMap(Map entriesToPartsMap, int keyValue, GraphicalEditPart value) {
        Integer key = Integer.valueOf(keyValue);
        
        Set snapParts = (Set)entriesToPartsMap.get(key);
        if (snapParts == null) {
            snapParts = new HashSet();
            entriesToPartsMap.put(key, snapParts);
        }
        
        snapParts.add(value);
    }
    

    // used to clear out our MAPs and get ready for adding in a new set of column and row data
    private void clearMaps() {        
        assert horizontalToPartsMap != null;
        horizontalToPartsMap.clear();
        assert verticalToPartsMap != null;
        verticalToPartsMap.clear();    
    }
                     
    
    public int snapRectangle(Request request, int snapOrientation, PrecisionRectangle baseRect, PrecisionRectangle result) {
        int ret = super.snapRectangle(request, snapOrientation, baseRect, result);

        // Once the optimized base has found nothing to snap to, it stops running, and the part
        // sets from earlier snaps are left as they were.
        if (doSomething) {
            Map extendedData = request.getExtendedData();
            for (int i = 0; i < SnapToLayout.ANCHOR_KEYS.length; i++) {
                // The anchor value may be null or may not be a key in the map. In both cases the
                // lookup gives null, and mergeSets then keeps whatever parts were already there.
                Integer snapAmount = (Integer) extendedData.get(SnapToLayout.ANCHOR_KEYS[i]);
                Set existingParts = (Set) extendedData.get(SnapToLayout.ANCHOR_KEYS[i] + SnapToLayout.PART_SUFFIX);
                Set newParts;
                // use a different part of the map based on whether it is a
                // vertical or horizontal change
                if (i % 2 == 0) {
                    newParts = (Set) horizontalToPartsMap.get(snapAmount);
                } else {
                    newParts = (Set) verticalToPartsMap.get(snapAmount);
                }
                
                // Parts are merged with parts already stored by earlier strategies instead of
                // replacing them, so every strategy in a compound helper adds to one shared set.
                extendedData.put(SnapToLayout.ANCHOR_KEYS[i] + SnapToLayout.PART_SUFFIX, mergeSets(existingParts, newParts));
            }
        }

        return ret;
    }
    
    
    /**
     * Returns a Set containing the results of the union of <code>setOne</code> and <code>setTwo</code>. There is a null check present, so if either object passed in is null,
     * the other object will be returned. If both are null, null will be returned.
     */
    private final static Set mergeSets(Set setOne, Set setTwo) {
        // The set that comes back may be one of the inputs, not a copy, so callers that change it
        // also change the map entry or the extended data.
        if (setOne == null)
            return setTwo;
        if (setTwo == null)
            return setOne;
            
        Set merged = new HashSet(setOne);
        merged.addAll(setTwo);
        
        return merged;
    }

}
