/*
 * Supplies strategies that choose which GEF edit policies an edit part receives in the report
 * designer, based on the type of its model object. The shared basicEditingStrategy covers report
 * objects, sections and the report part. Any formatted element inside an in-place subreport gets
 * only a ReadingNonResizableEditPolicy for selection feedback. The strategy built by
 * getTextEditingStrategy adds direct editing for text elements through one TextEditPolicy bound to
 * the given editor. The strategies only install policies; deciding when to apply them is up to the
 * caller.
 */
package com.torvevia.crystalreports.designer.reporteditlib.parts;

import com.torvevia.crystalreports.designer.core.elements.IAbstractFieldObjectElement;
import com.torvevia.crystalreports.designer.core.elements.IFieldHeadingElement;
import com.torvevia.crystalreports.designer.core.elements.ILineElement;
import com.torvevia.crystalreports.designer.core.elements.IReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.ISectionElement;
import com.torvevia.crystalreports.designer.core.elements.ITextElement;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabElement;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabTextElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedElement;
import com.torvevia.crystalreports.designer.reporteditlib.AbstractReportEditor;
import com.torvevia.crystalreports.designer.reporteditlib.text.TextEditPolicy;
import com.torvevia.crystalreports.designer.reportviewlib.parts.EditPolicyStrategy;
import com.torvevia.crystalreports.designer.reportviewlib.parts.IFlashEditPart;
import com.torvevia.crystalreports.designer.reportviewlib.parts.ReadingNonResizableEditPolicy;
import com.torvevia.crystalreports.designer.reportviewlib.parts.ReportPart;
import com.torvevia.crystalreports.designer.reportviewlib.parts.ReportViewingEditPolicyStrategies;
import com.torvevia.crystalreports.gefutilities.editpolicies.DragTrackerEditPolicy;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.editpolicies.ResizableEditPolicy;

/**
 * Serves as a holder for static strategies; being abstract, it cannot be instantiated directly.
 */
public abstract class ReportEditingEditPolicyStrategies
{

    /**
     * Checks the model type in order: report objects first, then sections, and only then a
     * ReportPart whose model is neither.
     */
    public static final EditPolicyStrategy basicEditingStrategy = new EditPolicyStrategy()
    {

        public void installEditPolicies(EditPart editPart)
        {
            Object model = editPart.getModel();
            if (model instanceof IReportObjectElement)
            {
                // Elements inside an in-place subreport get only a selection-feedback policy and
                // none of the drag, layout or tracker policies below.
                if (model instanceof FormattedElement && ReportViewingEditPolicyStrategies.isElementWithinInPlaceSubreport((FormattedElement) model))
                {
                    editPart.installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, new ReadingNonResizableEditPolicy());
                }
                else
                {
                    ResizableEditPolicy resizable;
                    // Lines use their own resize policy; every other report object uses the
                    // general report object one.
                    if (model instanceof ILineElement)
                    {
                        resizable = new LineResizableEditPolicy();
                    }
                    else
                    {
                        resizable = new ReportObjectResizableEditPolicy();
                    }
                    if (model instanceof CrossTabElement)
                    {
                        // Zero resize directions leaves a cross-tab with the drag policy but no
                        // resize directions.
                        resizable.setResizeDirections(0);
                    }
                    editPart.installEditPolicy(EditPolicy.PRIMARY_DRAG_ROLE, resizable);
                    // Both layout policies use LAYOUT_ROLE, so for a model that is both a text
                    // element and a field object, the field-object policy installed next replaces
                    // the text one.
                    if ((model instanceof ITextElement) && !(model instanceof IFieldHeadingElement) && !(model instanceof CrossTabTextElement))
                    {
                        editPart.installEditPolicy(EditPolicy.LAYOUT_ROLE, new TextLayoutEditPolicy());
                    }
                    if (model instanceof IAbstractFieldObjectElement)
                    {
                        editPart.installEditPolicy(EditPolicy.LAYOUT_ROLE, new FieldObjectLayoutEditPolicy());
                    }
                    // The drag tracker role gives GEF a ReportObjectDragTracker for this part,
                    // which handles moving it.
                    editPart.installEditPolicy(DragTrackerEditPolicy.DRAGTRACKER_ROLE, new DragTrackerEditPolicy(new ReportObjectDragTracker(editPart)));
                }
                // This check sits outside the subreport if/else, so flash parts get the open
                // policy even inside an in-place subreport.
                if (editPart instanceof IFlashEditPart)
                {
                    editPart.installEditPolicy("open", new ModifyFlashEditPolicy());
                }
            }
            else if (model instanceof ISectionElement)
            {
                if (model instanceof FormattedElement && ReportViewingEditPolicyStrategies.isElementWithinInPlaceSubreport((FormattedElement) model))
                {
                    editPart.installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, new ReadingNonResizableEditPolicy());
                }
                else
                {
                    // The three layout policies use distinct suffixed role keys, so none of them
                    // replaces another in the part's policy map.
                    editPart.installEditPolicy(EditPolicy.LAYOUT_ROLE + "RPTOBJ", new DesignReportObjectPolicy());
                    editPart.installEditPolicy(EditPolicy.LAYOUT_ROLE + "GROUP", new DesignGroupPolicy());
                    editPart.installEditPolicy(EditPolicy.LAYOUT_ROLE + "SECTION", new DesignSectionPolicy());
                    editPart.installEditPolicy(EditPolicy.CONTAINER_ROLE, new SectionInsertionHighlightEditPolicy());
                    editPart.installEditPolicy("Snap Feedback", new PartHighlightingSnapFeedbackPolicy());
                    editPart.installEditPolicy(EditPolicy.PRIMARY_DRAG_ROLE, new BaseSectionResizableEditPolicy());
                }
            }
            else if (editPart instanceof ReportPart)
            {
                // Reached only when the model is neither a report object nor a section.
                editPart.installEditPolicy("ContainerEditPolicy", new ReportDataEditPolicy());
            }
        }
    };
    
    /**
     * This strategy will return a new edit policy for handling Direct Editing
     *
     * @param editor
     * @return The object that implements the strategy.
     */
    public static final EditPolicyStrategy getTextEditingStrategy(final AbstractReportEditor editor)
    {

        // The returned strategy captures editor, and one TextEditPolicy instance serves both the
        // direct-edit and open roles, so either request reaches the same policy; parts whose model
        // is not a text element are left unchanged.
        return new EditPolicyStrategy()
        {
            public void installEditPolicies(EditPart editPart)
            {
                Object model = editPart.getModel();
                if (model instanceof ITextElement)
                {
                    EditPolicy editModePolicy = new TextEditPolicy(editor);
                    editPart.installEditPolicy("direct edit", editModePolicy);
                    editPart.installEditPolicy("open", editModePolicy);
                }
            }
        };
    }

}
