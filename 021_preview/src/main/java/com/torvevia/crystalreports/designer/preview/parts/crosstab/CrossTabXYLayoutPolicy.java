/*
 * Supplies the GEF layout behaviour for a cross-tab in the preview. A constraint change on the
 * cross-tab model element becomes a size command built from the new bounds' width and height.
 * Every child edit part gets a cross-tab child resize policy, and create requests yield no
 * command.
 */
package com.torvevia.crystalreports.designer.preview.parts.crosstab;

import com.torvevia.crystalreports.designer.EditorCommandFactory;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedEmbeddedCrossTabObjectElement;
import com.torvevia.crystalreports.designer.reporteditlib.parts.CrossTabChildResizableEditPolicy;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.XYLayoutEditPolicy;
import org.eclipse.gef.requests.CreateRequest;

public class CrossTabXYLayoutPolicy extends XYLayoutEditPolicy
{
    /* (non-Javadoc)
     * @see org.eclipse.gef.editpolicies.XYLayoutEditPolicy#createChangeConstraintCommand(org.eclipse.gef.EditPart, java.lang.Object)
     */
    protected Command createChangeConstraintCommand(EditPart child, Object constraint) {
        Object obj = child.getModel();
        // The assert only runs with assertions enabled; otherwise a non-Rectangle constraint fails
        // at the cast with a ClassCastException.
        assert (constraint instanceof Rectangle);
        Rectangle newBounds = (Rectangle) constraint;
        
        // Only the cross-tab object itself can be resized; position changes are ignored
        if (obj instanceof FormattedEmbeddedCrossTabObjectElement) {
            // For example, new bounds of (10, 20, 300, 150) produce a size change to 300 by 150,
            // with x and y unused.
            return EditorCommandFactory.createModifySizeCommand((FormattedEmbeddedCrossTabObjectElement) obj,
                    newBounds.width, newBounds.height);
        }
        // Any other model type gets a null command, which GEF treats as not executable.
        return null;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.gef.editpolicies.XYLayoutEditPolicy#createChildEditPolicy(org.eclipse.gef.EditPart)
     */
    protected EditPolicy createChildEditPolicy(EditPart child) {
	// The same policy type is returned for each child, whatever its model.
	return new CrossTabChildResizableEditPolicy();
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.gef.editpolicies.XYLayoutEditPolicy#getCreateCommand(org.eclipse.gef.requests.CreateRequest)
     */
    protected Command getCreateCommand(CreateRequest request) {
	// A null command means no element can be created inside this layout.
	return null;
    }
}
