package com.torvevia.crystalreports.designer.layout;

import com.torvevia.crystalreports.designer.reportviewlib.ReportViewerRootEditPart;

import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.LayeredPane;
import org.eclipse.draw2d.geometry.Dimension;

/**
 * The part responsible for the entire page.
 */

public class LayoutPageRootEditPart extends ReportViewerRootEditPart {
    
    /**
     * The key to the suppression layer. This is technically an empty layer with a small
     * preferred size.
     */
    public static final Object SUPPRESS_LAYER = "Suppression Layer"; //$NON-NLS-1$

    /**
     * Creates the extra layers for this RootEditPart.
     * 
     * @see com.torvevia.crystalreports.designer.reportviewlib.ReportViewerRootEditPart#createExtraLayers()
     */
    protected LayeredPane createExtraLayers() {
        LayeredPane ret = super.createExtraLayers();
        
        // Add a small empty layer.
        Layer layer = new Layer();
        // A 5 by 5 preferred size keeps the layer small so it adds almost nothing to the pane's
        // size.
        layer.setPreferredSize(new Dimension(5, 5));
        // Registered under SUPPRESS_LAYER so other code can look the layer up by that key.
        ret.add(layer, SUPPRESS_LAYER);

        return ret;
    }

}
