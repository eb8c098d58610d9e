package com.torvevia.crystalreports.designer.layout.parts.crosstab;

import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabElement;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabGridConditionElement;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabMember;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabRowElement;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabSummaryContainerElement;
import com.torvevia.crystalreports.designer.reporteditlib.parts.CrossTabChildResizableEditPolicy;
import com.torvevia.crystalreports.designer.reportviewlib.parts.EditPolicyStrategy;
import com.torvevia.crystalreports.gefutilities.editpolicies.ShowSelectionPolicy;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.editpolicies.NonResizableEditPolicy;

/**
 * Cross tab specific edit policy strategy.
 * The cross tab has a priori implementations for the different aspects of the editable policies.
 * It gives the responsibility for installing appropriate EditPolicy for the Layout and the FieldObjects.
 */
public class CrossTabEditPolicyStrategy implements EditPolicyStrategy
{
    /**
     * Constructor
     */
    public CrossTabEditPolicyStrategy()
    {
    }

    /**
     * It installs the edit policy strategy for the layout , the field objects, subreports.
     * @see com.torvevia.crystalreports.designer.reportviewlib.parts.EditPolicyStrategy#installEditPolicies(org.eclipse.gef.EditPart)
     */
    public void installEditPolicies(EditPart part)
    {
        // Parts whose model is not a cross-tab member get no policies from this strategy.
        if (!(part.getModel() instanceof CrossTabMember))
        {
            return;
        }
        CrossTabMember model = (CrossTabMember)part.getModel();
        EditPolicy o = null;
        if (model instanceof CrossTabGridConditionElement)
        {
            // Rows and columns resize along one axis only, chosen by whether the model is a row.
            o = new CrossTabRowColumnResizableEditPolicy((model instanceof CrossTabRowElement));
            part.installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, new ShowSelectionPolicy());
        }
        else if (model instanceof CrossTabSummaryContainerElement)
        {
            o = new NonResizableEditPolicy();
            // the summary container can be selected but not dragged
            ((NonResizableEditPolicy) o).setDragAllowed(false);
        }
        else if (!(model instanceof CrossTabElement))
            o = new CrossTabChildResizableEditPolicy();

        if (o != null)
            part.installEditPolicy(EditPolicy.PRIMARY_DRAG_ROLE, o);

        if (model instanceof CrossTabElement)
        {
            // Only the cross tab root gets the layout policy that handles drops into it.
            part.installEditPolicy(EditPolicy.LAYOUT_ROLE, new CrossTabXYLayoutPolicy());
        }
    }
}
