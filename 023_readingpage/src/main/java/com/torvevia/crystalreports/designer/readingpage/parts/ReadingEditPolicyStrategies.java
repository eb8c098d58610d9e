/*
 * Decides, for each edit part shown on the reading page, whether it gets selection feedback or is
 * made unselectable, judged by its model. Sections, drawing elements and unsupported report
 * objects become unselectable. Other formatted report objects get a non-resizable reading
 * selection policy. Parts with any other model are left unchanged.
 */
package com.torvevia.crystalreports.designer.readingpage.parts;

import com.torvevia.crystalreports.designer.core.elements.IDrawingElement;
import com.torvevia.crystalreports.designer.core.elements.ISectionElement;
import com.torvevia.crystalreports.designer.core.elements.IUnsupportedReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedReportObjectElement;
import com.torvevia.crystalreports.designer.reportviewlib.parts.EditPolicyStrategy;
import com.torvevia.crystalreports.designer.reportviewlib.parts.ReadingNonResizableEditPolicy;
import com.torvevia.crystalreports.gefutilities.editparts.AbstractSelectableGraphicalEditPart;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;

/**
 * List of edit policy strategies
 */
public class ReadingEditPolicyStrategies {

    /** Reading selection feedback policy strategy */
    public static final EditPolicyStrategy readingSelection = new EditPolicyStrategy() {

        public void installEditPolicies(EditPart part) {
            // Only formatted report objects can receive a policy. Among all other models, only
            // sections are changed, and nothing is installed for them.
            if (!(part.getModel() instanceof FormattedReportObjectElement)) {
                if (part.getModel() instanceof ISectionElement) {
                    // The cast below relies on this. With assertions disabled, a part of another
                    // type fails there with a ClassCastException instead.
                    assert (part instanceof AbstractSelectableGraphicalEditPart);
                    ((AbstractSelectableGraphicalEditPart)part).setSelectable(false);
                }
                return;
            }

            FormattedReportObjectElement reportObject = 
                (FormattedReportObjectElement)part.getModel();
                
            assert (part instanceof AbstractSelectableGraphicalEditPart);
            
            // Drawing and unsupported objects share the unselectable path, the same result
            // sections get above.
            boolean noSelection = (reportObject instanceof IDrawingElement) ||
                (reportObject instanceof IUnsupportedReportObjectElement);
                 
            if (!noSelection) {
                part.installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE,
                    new ReadingNonResizableEditPolicy());
            } else {
                ((AbstractSelectableGraphicalEditPart)part).setSelectable(false);
            }
        }
    };
}
