/*
 * Supplies one shared static strategy that the editable preview page adds to its compound
 * strategy, choosing edit policies from each edit part's model type. Sections get a section resize
 * policy unless they are formatted elements inside an in-place subreport. Formatted cross-tabs get
 * an XY layout and a non-resizable drag policy. Drawing canvas parts get a hint policy that shows
 * when the canvas is empty. The checks are exclusive, so a model that is a section never gets the
 * cross-tab policies.
 */
package com.torvevia.crystalreports.designer.preview.parts;

import com.torvevia.crystalreports.designer.core.elements.ISectionElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedCrossTabElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedReportElement;
import com.torvevia.crystalreports.designer.preview.parts.crosstab.CrossTabXYLayoutPolicy;
import com.torvevia.crystalreports.designer.reporteditlib.parts.DragAndDropHintWhenEmptyPolicy;
import com.torvevia.crystalreports.designer.reportviewlib.parts.DrawingCanvasPart;
import com.torvevia.crystalreports.designer.reportviewlib.parts.EditPolicyStrategy;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;

/**
 * EditPolicy strategies for the EditablePreviewPage class
 *
 */
public abstract class EditablePreviewEditPolicyStrategies
{
    /**
     * Returns true if the FormattedElement is within an in-place subreport object
     * @param formattedElem The FormattedElement
     * @return true if the element's root report has an in-place subreport parent
     */
    private static boolean isElementWithinInPlaceSubreport(FormattedElement formattedElem)
    {
        // A missing root report element counts as not being within an in-place subreport.
        FormattedReportElement elem = formattedElem.getRootElement();
        return (elem != null) && elem.hasInPlaceSubreportParent();
    }
    
    /**
     * Installs the preview specific edit policies for sections, cross-tabs and the drawing canvas
     */
    public static final EditPolicyStrategy editablePreview = new EditPolicyStrategy()
    {
        public void installEditPolicies(EditPart child)
        {
            final Object model = child.getModel();
            
            if (model instanceof ISectionElement)
            {
                // Sections that are not formatted elements always get the policy; formatted ones
                // get it only outside in-place subreports.
                if (!(model instanceof FormattedElement) || !isElementWithinInPlaceSubreport((FormattedElement)model))
                {
                    child.installEditPolicy(EditPolicy.PRIMARY_DRAG_ROLE, new SectionResizableEditPolicy());    
                }
            }
 
            else if (model instanceof FormattedCrossTabElement)
            {
                // The layout policy handles positioning inside the cross-tab, and the drag policy
                // draws the report-object selection border without resize handles.
                child.installEditPolicy(EditPolicy.LAYOUT_ROLE, new CrossTabXYLayoutPolicy());
                child.installEditPolicy(EditPolicy.PRIMARY_DRAG_ROLE, new PreviewNonResizableEditPolicy());                
            }
            else if (child instanceof DrawingCanvasPart)
            {              
                // The policy class itself is used as the role key, so installing it again on the
                // same part replaces the earlier one.
                child.installEditPolicy(DragAndDropHintWhenEmptyPolicy.class, new DragAndDropHintWhenEmptyPolicy());                        
            }
        }
    };
    
}
