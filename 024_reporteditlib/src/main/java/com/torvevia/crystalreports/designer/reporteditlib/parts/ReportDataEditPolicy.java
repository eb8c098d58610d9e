package com.torvevia.crystalreports.designer.reporteditlib.parts;

import com.torvevia.crystalreports.designer.EditorCommandFactory;
import com.torvevia.crystalreports.designer.core.elements.data.TableElement;
import com.torvevia.crystalreports.designer.core.util.TypesafeGenerator;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.AbstractEditPolicy;
import org.eclipse.gef.requests.CreateRequest;

/**
 * This edit policy handles "add table" requests by creating a command that adds the requested tables.
 */
class ReportDataEditPolicy extends AbstractEditPolicy
{
    /**
     * @see org.eclipse.gef.EditPolicy#getCommand(org.eclipse.gef.Request)
     */
    @Override
    public Command getCommand(Request request)
    {

        // The request is matched by its literal type string. All other types fall through to the
        // default handling.
        if ("add table".equals(request.getType()))
        {
            return getAddTableCommand(request);
        }

        return super.getCommand(request);
    }

    /**
     * Creates a command to add a set of tables
     *
     * @param request
     *            The create request whose new object is the list of tables
     * @return A command to add the set of tables, or null if the new object is not a list
     */
    protected Command getAddTableCommand(Request request)
    {
        // Every "add table" request is assumed to be a CreateRequest. Any other request class
        // fails on this cast.
        Object newObject = ((CreateRequest) request).getNewObject();
        Command command = null;
        // Only an ArrayList is accepted. Any other new object, including another List type, yields
        // a null command.
        if (newObject != null && newObject instanceof ArrayList)
        {
            List<TableElement> tables = TypesafeGenerator.getList((List) newObject, TableElement.class, true);
            command = EditorCommandFactory.createAddTablesCommand(tables);
        }
        return command;
    }

    /**
     * @see org.eclipse.gef.EditPolicy#getTargetEditPart(org.eclipse.gef.Request)
     */
    @Override
    public EditPart getTargetEditPart(Request request)
    {

        if (request != null && "add table".equals(request.getType()))
        {

            // The host takes "add table" requests itself, so they reach getCommand here.
            return getHost();

        }
        else
        {

            return super.getTargetEditPart(request);

        }
    }
}
