/*
 * Maps each model object of the formatted-report viewer to the edit part that draws it. Report
 * objects are tested first, with Flash, cross-tab and in-place subreport elements given their own
 * parts before the generic lightweight object part. Sections, the drawing canvas, report facades
 * and formatted reports follow. A rendering model gets a multi-page or single-page part depending
 * on the viewer's viewing mode, and unrecognised models yield null.
 */
package com.torvevia.crystalreports.designer.reportviewlib.parts;

import com.torvevia.crystalreports.designer.core.elements.IReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.ISectionElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedCrossTabElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedFlashElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedInPlaceSubreportElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedPages;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedReportElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedReportElementFacade;
import com.torvevia.crystalreports.designer.reportviewlib.ViewingMode;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;

/**
 * 
 * PartFactory Class for DrawingCanvasRendering Browsing Canvas
 *
 */

public class LightweightViewingPartFactory 
extends ReportViewingPartFactory{
    
    /**  PartFactory Constructor
	 * @param editPolicyStrategy
	 */
	public LightweightViewingPartFactory( EditPolicyStrategy editPolicyStrategy ) {
		super( editPolicyStrategy );
	}


	protected EditPart internalCreateEditPart( EditPart context, Object model ) {
        
        // The subtypes are tested before the generic fallback; if the order were changed, a Flash,
        // cross-tab or subreport element would get a plain LightweightReportObjectPart.
        if (model instanceof IReportObjectElement) {
            if ( model instanceof FormattedFlashElement )
            	return new FlashEditPart();
            else if ( model instanceof FormattedCrossTabElement )
            	return new LightweightCrossTabPart();
            else if ( model instanceof FormattedInPlaceSubreportElement )
                return new LightweightSubreportPart();
            else
            	return new LightweightReportObjectPart();
        } else if (model instanceof ISectionElement)
            return new LightweightSectionPart();
        else if (model instanceof DrawingCanvasModel)
            return new DrawingCanvasPart();
        else if (model instanceof FormattedReportElementFacade)
            return new DummyFormattedReportPart();
        else if(model instanceof FormattedReportElement)
            return ReportPart.createViewerReportPart();
        else if (model instanceof ReportRenderingModel)
        {
            // try to get the viewing mode...
            EditPartViewer viewer = context.getViewer();
            // The mode is read from the viewer of the context part, so context must be non-null
            // when a ReportRenderingModel arrives, and the same model type yields different parts
            // in different viewers.
            ViewingMode mode = ViewingMode.getMode(viewer);
            if (mode == ViewingMode.multiPage)
            {
                return new ReportRenderingPart();
            }	            
            else
            {
                return new SinglePageReportRenderingPart();
            }
        }
        else if (model instanceof FormattedPages)
            return new MultiPageReportPart();
        else
            return null;
    }
}
