package com.torvevia.crystalreports.designer.datapage.parts;

import com.torvevia.crystalreports.designer.EditorCommandFactory;
import com.torvevia.crystalreports.designer.core.elements.data.TableElement;
import com.torvevia.crystalreports.designer.core.util.TypesafeGenerator;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.XYLayoutEditPolicy;
import org.eclipse.gef.requests.CreateRequest;

/**
 * 
 * Installed on the DataContainerPart in order to disable the delete dependant and add
 * commands normally managed by a XYLayoutEditPolicy. This EditPolicy is used
 * for tables: it returns a TableNonResizableEditPolicy for table
 * children.
 * 
 */
class DataContainerXYLayoutEditPolicy extends XYLayoutEditPolicy
{

    /**
     * @see org.eclipse.gef.editpolicies.LayoutEditPolicy#createChildEditPolicy(org.eclipse.gef.EditPart)
     */
    protected EditPolicy createChildEditPolicy(EditPart child)
    {
        if (child instanceof TablePart)
        {
            // Tables get a non-resizable policy, so they can be moved but not resized.
            return new TableNonResizableEditPolicy();
        }
        return super.createChildEditPolicy(child);
    }

    /**
     * @see org.eclipse.gef.editpolicies.XYLayoutEditPolicy#createChangeConstraintCommand(org.eclipse.gef.EditPart,
     *      java.lang.Object)
     */
    protected Command createChangeConstraintCommand(EditPart child, Object constraint)
    {
        Rectangle r = (Rectangle)constraint;

        TableElement tableElement = (TableElement)child.getModel();
        // Only the position is sent, as y and then x, so any size change in the constraint is
        // ignored.
        return EditorCommandFactory.createModifyCommand(tableElement, r.y, r.x);
    }

    /**
     * Returns the table creation command for a list of new tables.
     * 
     * @see org.eclipse.gef.editpolicies.LayoutEditPolicy#getCreateCommand(CreateRequest)
     */
    protected Command getCreateCommand(CreateRequest request)
    {
        Object newObject = request.getNewObject();
        // Only an ArrayList is accepted, and any other new object gives null, which means no
        // command.
        if (newObject!=null && newObject instanceof ArrayList)// only lists of tables are handled
        {
            // The true flag is passed through to TypesafeGenerator.getList along with the
            // TableElement type filter.
            List<TableElement> tables = TypesafeGenerator.getList((List)newObject, TableElement.class, true);
            return EditorCommandFactory.createAddTablesCommand(tables);
        }
        return null;
    }

    /**
     * @see org.eclipse.gef.editpolicies.XYLayoutEditPolicy#getDeleteDependantCommand(Request)
     */
    protected Command getDeleteDependantCommand(Request request)
    {
        // Children cannot be removed through this layout policy.
        return null;
    }

    /**
     * Adding existing parts is not supported.
     * @see org.eclipse.gef.editpolicies.XYLayoutEditPolicy#createAddCommand(org.eclipse.gef.EditPart,
     *      java.lang.Object)
     */
    protected Command createAddCommand(EditPart child, Object constraint)
    {
        return null;
    }

    /**
     * @see org.eclipse.gef.EditPolicy#getCommand(org.eclipse.gef.Request)
     */
    public Command getCommand(Request request)
    {
        // The "add table" request type is not a standard GEF create type, so it is routed to
        // getCreateCommand here.
        if ("add table".equals(request.getType()))
        {
            // This cast requires "add table" requests to be CreateRequests.
            return getCreateCommand((CreateRequest)request);
        }
        return super.getCommand(request);
    }

    /**
     * For "add table" requests the target is this policy's host.
     * @see org.eclipse.gef.EditPolicy#getTargetEditPart(org.eclipse.gef.Request)
     */
    public EditPart getTargetEditPart(Request request)
    {
        if ("add table".equals(request.getType()))
        {
            // Targeting the host puts new tables in the container, whatever is under the mouse.
            return getHost();
        }
        return super.getTargetEditPart(request);
    }

}
