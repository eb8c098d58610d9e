/*
 * Flattens an in-place subreport's element tree for the drawing canvas: the children of each area
 * under the subreport root become this part's model children directly, so the areas themselves get
 * no parts.
 */
package com.torvevia.crystalreports.designer.reportviewlib.parts;

import com.torvevia.crystalreports.designer.core.elements.IAreaElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedInPlaceSubreportElement;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Used for subreport in DrawingCanvas
 * 
 */
class LightweightSubreportPart extends LightweightReportObjectPart
{	
    
    @Override
    protected List<IElement> getRealModelChildren() {

        List<IElement> subreportChildren = new ArrayList<IElement>();
        
        // iterate over the areas of the subreport, collecting their section children.
        FormattedInPlaceSubreportElement model = (FormattedInPlaceSubreportElement)getModel();
        for (IElement area  : model.getSubreportRoot().getChildren())
        {
            assert (area instanceof IAreaElement);
            // The instanceof check keeps non-area children out of the list when assertions are
            // disabled; the assert above only fails when assertions are enabled.
            if (area instanceof IAreaElement) {
                subreportChildren.addAll(area.getChildren());
            }
        }
        
        return subreportChildren;
    }
   
}
