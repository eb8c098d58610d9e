package com.torvevia.crystalreports.designer.reporteditlib.snapto;

import com.torvevia.crystalreports.designer.core.elements.ISectionElement;
import com.torvevia.crystalreports.designer.uibase.UIBasePlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.CompoundSnapToHelper;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.SnapToGeometry;
import org.eclipse.gef.SnapToHelper;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Compound SnapToHelper used for Report Object movement within a Canvas, supporting snapping to sections and to report objects.
 */
public class SnapToLayout {

    
    /** Array of all of the Snap To Key value that defines matching Anchors */
    public static final String[] ANCHOR_KEYS = { SnapToGeometry.KEY_WEST_ANCHOR, SnapToGeometry.KEY_NORTH_ANCHOR, SnapToGeometry.KEY_EAST_ANCHOR, SnapToGeometry.KEY_SOUTH_ANCHOR };
    
    /** Suffix used to provide a Map Key to the set of EditParts that match an anchoring (when a Snap is done) */
    public static String PART_SUFFIX = ".Parts";


    
    /**
     * Returns a compound {@link org.eclipse.gef.SnapToHelper} that implements the appropriate strategies...
     * 
     * @param part <code>EditPart</code> that this class supports
     * @param drawing should decide in the strategies if we need to be smart about drawing
     * @return an appropriate {@link org.eclipse.gef.SnapToHelper} or <code>null</code> if none exists
     */
    public static final SnapToHelper create(EditPart part, boolean drawing) {
        if (part == null) {
            return null;
        }
        
        // if the EditPart is not of the correct kind, ask it how it wants to get
        // snapping behavior
        if (!(part.getModel() instanceof ISectionElement)) {			
            // The adapter may return null, and that null is handed straight back to the caller.
            return part.getAdapter(SnapToHelper.class);
        }
        
        // Currently you must have a section as a reference point to perform a so called 'Snap To'
        GraphicalEditPart section = (GraphicalEditPart) part;
        List snapStrategies = new ArrayList();
        
        // get the preferences
        IPreferenceStore prefStore = UIBasePlugin.getDefault().getPreferenceStore();
        // If these preference keys were never set, IPreferenceStore returns false, which turns
        // these strategies off.
        boolean snapToSection = prefStore.getBoolean("snap to section");
        boolean snapToObject = prefStore.getBoolean("snap to object");
        
        
        // Keep-in-section always comes first, so later strategies see the orientation bits it has
        // already cleared. Moving it would let them snap edges past the section.
        snapStrategies.add(new SnapToKeepInSection(section, drawing));
                
        if (snapToSection) {   
            snapStrategies.add(new SnapToProperSiblings(section));    
        }
        
        if (snapToObject) {
            // Support Snap to Field Headings
            snapStrategies.add(new SnapToFieldHeading(section));
            
            // Support Snap to Summaries
            snapStrategies.add(new SnapToSummary(section));
                                                
            // Support Snap to Objects
            snapStrategies.add(new ReportAwareFeedbackSnapToGeometry(section));
            
            // Support Snap to Objects in the other sections
            snapStrategies.add(new SnapToNonDuplicateObjectsOnReport(section, true));
        }
        
        // ask the list of strategies to provide some functionality
        return create(snapStrategies);
    }
    
    
    private static final SnapToHelper create(List snapStrategies) {

        // Create the CompoundSnapToHelper
        if (snapStrategies.size() == 0) {
            // Never reached from the public create, because its list always holds at least the
            // keep-in-section helper.
            return null;
        }
        
        if (snapStrategies.size() == 1) {
            return (SnapToHelper) snapStrategies.get(0);
        }
        
        SnapToHelper[] ss = (SnapToHelper[]) snapStrategies.toArray(new SnapToHelper[snapStrategies.size()]);
        return new CompoundSnapToHelper(ss);
    }
    
    
    //Prevent this class from being instantiated.
    private SnapToLayout() {
        // The constructor throws, so even reflective construction fails.
        throw new IllegalArgumentException();
    }

    
}
