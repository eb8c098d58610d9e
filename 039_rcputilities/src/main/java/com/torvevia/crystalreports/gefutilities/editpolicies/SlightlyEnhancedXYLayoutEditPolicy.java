package com.torvevia.crystalreports.gefutilities.editpolicies;

import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.editpolicies.XYLayoutEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;

/**
 * An XY layout edit policy that lets subclasses refuse the parts of an add request
 * ({@link #canAddParts(List)}), gives the add command the request, and keeps the dropped bounds
 * precise until they become the constraint.
 */
public abstract class SlightlyEnhancedXYLayoutEditPolicy extends XYLayoutEditPolicy
{
    /**
     * @return whether these edit parts may be added to the host; when not, the add request gets no
     *         command. By default all may.
     */
    protected boolean canAddParts(List editParts)
    {
        return true;
    }

    /**
     * One add command per part, each with the part's dropped bounds, relative to the layout's origin,
     * as constraint.
     */
    protected Command getAddCommand(Request generic)
    {
        ChangeBoundsRequest request = (ChangeBoundsRequest)generic;
        List editParts = request.getEditParts();
        if (!canAddParts(editParts))
        {
            // No command means the add is refused.
            return null;
        }
        IFigure container = getLayoutContainer();
        CompoundCommand command = new CompoundCommand();
        for (int i = 0; i < editParts.size(); i++)
        {
            GraphicalEditPart child = (GraphicalEditPart)editParts.get(i);
            // Precise coordinates survive the zoom and scroll translations below; rounding waits
            // until getConstraintFor.
            Rectangle r = new PrecisionRectangle(child.getFigure().getBounds());
            // The order matters. The bounds go to absolute, the request's move and resize are
            // applied, then the result goes back into the container, then into its client area.
            child.getFigure().translateToAbsolute(r);
            r = request.getTransformedRectangle(r);
            container.translateToRelative(r);
            container.translateFromParent(r);
            // Constraints are relative to the layout origin. With the origin at (10,20), bounds at
            // (50,60) become (40,40).
            r.translate(getLayoutOrigin().getNegated());
            command.add(createAddCommand(request, child, translateToModelConstraint(getConstraintFor(r))));
        }
        // With one part, that part's own command is returned rather than a compound.
        return command.unwrap();
    }

    /**
     * @return the command adding the child with the constraint; by default the request-less form
     */
    protected Command createAddCommand(ChangeBoundsRequest request, EditPart child, Object constraint)
    {
        return createAddCommand(child, constraint);
    }

    /**
     * Subclasses give their change-constraint commands in the form with the request.
     */
    protected Command createChangeConstraintCommand(EditPart child, Object constraint)
    {
        // The request-less form gives no command; change-constraint commands come only from the
        // form with the request.
        return null;
    }
}
