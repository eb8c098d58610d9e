/*
 * An edit part that shows the Join of a complex statement as a JoinFigure labelled with the join's
 * operation text. Open and direct-edit requests both toggle the join: a ToggleJoinCommand runs on
 * the viewer's command stack, and the part then registered for the statement's current join is
 * selected. Deleting is allowed only when the part sits under a StatementListPart; it removes the
 * join through a RemoveJoinCommand built from the owning statement and that statement's parent
 * statement.
 */
package com.torvevia.crystalreports.designer.filter.parts;

import com.torvevia.crystalreports.designer.core.filter.ComplexStatement;
import com.torvevia.crystalreports.designer.core.filter.Join;
import com.torvevia.crystalreports.designer.filter.commands.RemoveJoinCommand;
import com.torvevia.crystalreports.designer.filter.commands.ToggleJoinCommand;
import com.torvevia.crystalreports.designer.filter.figures.JoinFigure;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ComponentEditPolicy;
import org.eclipse.gef.editpolicies.DirectEditPolicy;
import org.eclipse.gef.requests.DirectEditRequest;
import org.eclipse.gef.requests.GroupRequest;

class JoinPart extends AbstractFilterPart
{
    @Override
	protected IFigure createFigure()
    {
        return new JoinFigure();
    }

    @Override
	protected void createEditPolicies()
    {
        super.createEditPolicies();
        installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, new FilterHoverSelectionPolicy());
        // This returns no command, so a direct-edit request gives no command through this policy.
        // The toggle is done in performRequest instead.
        installEditPolicy(EditPolicy.DIRECT_EDIT_ROLE, new DirectEditPolicy()
        {
            @Override
            protected Command getDirectEditCommand(DirectEditRequest request)
            {
                return null;
            }

            @Override
            protected void showCurrentEditValue(DirectEditRequest request)
            {
            }
        });
        installEditPolicy(EditPolicy.COMPONENT_ROLE, new ComponentEditPolicy()
        {

            @Override
            protected Command createDeleteCommand(GroupRequest deleteRequest)
            {
                // Delete works only when the grandparent part is a StatementListPart. s is the
                // join's owning statement, and parent is the model three levels up, cast to
                // ComplexStatement. A null result means no delete command.
                if (getParent().getParent() instanceof StatementListPart)
                {
                    ComplexStatement s = (ComplexStatement) getParent().getModel();
                    ComplexStatement parent = (ComplexStatement) getParent().getParent().getParent().getModel();
                    RemoveJoinCommand r = new RemoveJoinCommand(s, parent);
                    return r;
                }
                return null;
            }
        });
    }

    @Override
	protected void refreshVisuals()
    {
        super.refreshVisuals();
        JoinFigure f = (JoinFigure) getFigure();
        f.setText(((Join) getModel()).getOperationText());
    }

    @Override
	public void performRequest(Request req)
    {
        // A double-click (open) and a direct-edit request both cause the same toggle.
        if (req.getType() == RequestConstants.REQ_OPEN || req.getType() == RequestConstants.REQ_DIRECT_EDIT)
        {
            performToggle();
        }
        else
        {
            super.performRequest(req);
        }
    }

    private void performToggle()
    {
        EditPartViewer viewer = getViewer();
        ComplexStatement s = (ComplexStatement) getParent().getModel();
        ToggleJoinCommand cmd = new ToggleJoinCommand(s);
        // Runs through the viewer's command stack.
        viewer.getEditDomain().getCommandStack().execute(cmd);
        // The lookup runs after execute and uses s.getJoin() at that time, so it finds the part
        // for whatever join the statement now holds. If none is registered, the selection is left
        // unchanged.
        EditPart newPart = (EditPart) viewer.getEditPartRegistry().get(s.getJoin());
        if (newPart != null)
        {
            viewer.select(newPart);
        }
    }
}
