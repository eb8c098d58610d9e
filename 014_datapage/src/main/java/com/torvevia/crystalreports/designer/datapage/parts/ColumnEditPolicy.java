/*
 * Lets a column create a link to another column in two phases. On the source column,
 * getConnectionCreateCommand builds a CoreCommand that wraps a CreateLinkCommand and stores it on
 * the request as the start command. On each target, getConnectionCompleteCommand takes that same
 * command, checks the candidate, sets the target column and returns it. Existing links cannot be
 * reconnected, and getTargetEditPart turns a pointer over a table into the column beneath it.
 */
package com.torvevia.crystalreports.designer.datapage.parts;

import com.torvevia.crystalreports.designer.EditorCommandFactory;
import com.torvevia.crystalreports.designer.core.commands.CreateLinkCommand;
import com.torvevia.crystalreports.designer.core.elements.data.ColumnElement;
import com.torvevia.crystalreports.designer.core.elements.data.LinkElement;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;

import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.GraphicalNodeEditPolicy;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gef.requests.ReconnectRequest;

/**
 * ColumnEditPolicy manages the Create Connection command for columns.
 */
class ColumnEditPolicy extends GraphicalNodeEditPolicy
{

    /**
     * @see GraphicalNodeEditPolicy#getConnectionCompleteCommand(CreateConnectionRequest)
     */
    protected Command getConnectionCompleteCommand(CreateConnectionRequest request)
    {
        // These casts assume the start command was set by getConnectionCreateCommand; any other
        // start command throws a ClassCastException.
        CoreCommand command = (CoreCommand)request.getStartCommand();
        CreateLinkCommand linkCommand = (CreateLinkCommand)command.getInternalCommand();
        ColumnPart part = (ColumnPart)request.getTargetEditPart();
        ColumnElement source = linkCommand.getSourceColumn();
        ColumnElement target = (ColumnElement)part.getModel();

        // disallow linking columns from the same table
        if (part.getParent().getModel() == source.getParent())
        {
            // Returning no command means the drop is refused on this column.
            return null;
        }

        // only columns of the same type can be linked
        if (source.getType() != target.getType())
        {
            return null;
        }

        // The target must be set before the duplicate check, because linkAlreadyExists compares
        // both ends. The shared start command is changed even when the link is then rejected, and
        // the next target hovered calls this again.
        linkCommand.setTargetColumn((ColumnElement)part.getModel());
        if (linkCommand.linkAlreadyExists())
        {
            return null;
        }

        // The very command made in the create phase is returned, now holding both source and
        // target.
        return command;
    }

    /**
     * @see org.eclipse.gef.editpolicies.GraphicalNodeEditPolicy#getConnectionCreateCommand(CreateConnectionRequest)
     */
    protected Command getConnectionCreateCommand(CreateConnectionRequest request)
    {
        LinkElement link = (LinkElement)request.getNewObject();
        ColumnPart part = (ColumnPart)getHost();
        ColumnElement sourceColumn = (ColumnElement)part.getModel();
        CoreCommand command = EditorCommandFactory.createCreateLinkCommand(link, sourceColumn);
        // Storing the command on the request is what lets getConnectionCompleteCommand find the
        // source column later.
        request.setStartCommand(command);
        return command;
    }

    /**
     * @see GraphicalNodeEditPolicy#createDummyConnection(Request)
     */
    protected Connection createDummyConnection(Request req)
    {
        // A dashed line is drawn while the link is being dragged, before it exists.
        PolylineConnection conn = new PolylineConnection();
        conn.setLineStyle(Graphics.LINE_DASH);
        return conn;
    }

    /**
     * @see org.eclipse.gef.editpolicies.GraphicalNodeEditPolicy#getReconnectTargetCommand(ReconnectRequest)
     */
    protected Command getReconnectTargetCommand(ReconnectRequest request)
    {
        // Links cannot be moved to another target column.
        return null;
    }

    /**
     * @see org.eclipse.gef.editpolicies.GraphicalNodeEditPolicy#getReconnectSourceCommand(ReconnectRequest)
     *
     */
    protected Command getReconnectSourceCommand(ReconnectRequest request)
    {
        // Links cannot be moved to another source column either.
        return null;
    }

    /**
     * Returns the column under the mouse when the host is a table. Otherwise, or if
     * no column is under the mouse, null is returned.
     * @see org.eclipse.gef.EditPolicy#getTargetEditPart(org.eclipse.gef.Request)
     */
    public EditPart getTargetEditPart(Request request)
    {
        EditPart part = getHost();
        if (request instanceof CreateConnectionRequest && part instanceof TablePart)
        {

            // The request location is absolute, so each column's bounds are converted to absolute
            // coordinates before the test.
            Point loc = ((CreateConnectionRequest)request).getLocation();
            List children = part.getChildren();
            for (Iterator iter = children.iterator(); iter.hasNext();)
            {
                // Every child of the table part is assumed to be a ColumnPart.
                ColumnPart column = (ColumnPart)iter.next();
                IFigure figure = column.getFigure();
                // The copy is needed because translateToAbsolute changes its argument, which would
                // otherwise move the figure's own bounds. For example, bounds (10,40,80,18)
                // shifted by an offset of (100,50) become (110,90,80,18), which contains a pointer
                // at (150,95).
                Rectangle r = figure.getBounds().getCopy();
                figure.translateToAbsolute(r);
                if (r.contains(loc))
                {
                    // Children are checked in order, so the first column containing the point
                    // wins.
                    return column;
                }
            }
            return null;
        }
        // Any other request, or a host that is not a TablePart, gets no target part.
        return null;
    }
}
