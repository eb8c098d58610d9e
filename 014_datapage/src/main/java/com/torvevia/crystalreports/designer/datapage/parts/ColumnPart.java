package com.torvevia.crystalreports.designer.datapage.parts;

import com.torvevia.crystalreports.designer.core.elements.data.ColumnElement;
import com.torvevia.crystalreports.designer.core.elements.data.DataContainerElement;
import com.torvevia.crystalreports.designer.datapage.figures.TableFigureFactory;
import com.torvevia.crystalreports.swtutilities.draw2d.LinkAnchor;

import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.Request;

/**
 * The Edit part representation of a table column nested in a table.
 * 
 * This part is selectable and is a source and target of connections.
 */
class ColumnPart extends BaseDataPart implements NodeEditPart
{

    /* (non-Javadoc)
     * @see org.eclipse.gef.editparts.AbstractEditPart#createFigure()
     */
    protected IFigure createFigure()
    {
        ColumnElement column = (ColumnElement)getModel();
        // Columns show their short field name.
        String label = column.getShortFieldName();
        return TableFigureFactory.createColumn(label);
    }

    /**
     * Installs Selection Feedback Edit Policy, Graphical Node Edit Policy on the column.
     * @see org.eclipse.gef.editparts.AbstractEditPart#createEditPolicies()
     */
    protected void createEditPolicies()
    {
        installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, new ColumnSelectionPolicy());
        installEditPolicy(EditPolicy.GRAPHICAL_NODE_ROLE, new ColumnEditPolicy());
    }

    /**
     * @see org.eclipse.gef.NodeEditPart#getSourceConnectionAnchor(ConnectionEditPart)
     */
    public ConnectionAnchor getSourceConnectionAnchor(ConnectionEditPart connection)
    {
        // Every call returns a new anchor on the column figure, for source and target alike.
        return new LinkAnchor(getFigure());
    }

    /**
     * @see org.eclipse.gef.NodeEditPart#getSourceConnectionAnchor(Request)
     */
    public ConnectionAnchor getSourceConnectionAnchor(Request request)
    {
        return new LinkAnchor(getFigure());
    }

    /**
     * @see org.eclipse.gef.NodeEditPart#getTargetConnectionAnchor(ConnectionEditPart)
     */
    public ConnectionAnchor getTargetConnectionAnchor(ConnectionEditPart connection)
    {
        return new LinkAnchor(getFigure());
    }

    /**
     * @see org.eclipse.gef.NodeEditPart#getTargetConnectionAnchor(Request)
     */
    public ConnectionAnchor getTargetConnectionAnchor(Request request)
    {
        return new LinkAnchor(getFigure());
    }

    /*(non-Javadoc)
     * @see org.eclipse.gef.editparts.AbstractGraphicalEditPart#getModelSourceConnections()
     */
    protected List getModelSourceConnections()
    {
        ColumnElement field = (ColumnElement)getModel();
        // Links are stored on the document's data element, not on the column, so they are looked
        // up there.
        DataContainerElement dataElement = field.getDocument().getDataElement();
        return dataElement.lookupSourceLinks(field);
    }

    /*(non-Javadoc)
     * @see org.eclipse.gef.editparts.AbstractGraphicalEditPart#getModelTargetConnections()
     */
    protected List getModelTargetConnections()
    {
        ColumnElement field = (ColumnElement)getModel();
        DataContainerElement dataElement = field.getDocument().getDataElement();
        return dataElement.lookupTargetLinks(field);
    }

    /**
     * Returns children of this ColumnPart. If no children exist,
     * an empty list is returned.
     * 
     * @see org.eclipse.gef.editparts.AbstractEditPart#getModelChildren()
     */
    protected List getModelChildren()
    {
        // Columns have no model children of their own; this returns the inherited child part list,
        // or an empty list when it is null.
        if (children == null)
        {
            return Collections.EMPTY_LIST;
        }
        return children;
    }
}
