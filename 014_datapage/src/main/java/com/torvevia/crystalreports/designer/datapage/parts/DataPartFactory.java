/*
 * Creates an edit part for each data-model element the viewer asks for: data containers, tables,
 * columns and links each get their own part class. The new part gets its model set before it is
 * returned.
 */
package com.torvevia.crystalreports.designer.datapage.parts;

import com.torvevia.crystalreports.designer.core.elements.data.ColumnElement;
import com.torvevia.crystalreports.designer.core.elements.data.DataContainerElement;
import com.torvevia.crystalreports.designer.core.elements.data.LinkElement;
import com.torvevia.crystalreports.designer.core.elements.data.TableElement;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

/**
 * Factory for creating the view parts according to the model.
 */
public class DataPartFactory
    implements EditPartFactory
{
    /**
     * @see org.eclipse.gef.EditPartFactory#createEditPart(org.eclipse.gef.EditPart, java.lang.Object)
     */
    public EditPart createEditPart( EditPart context, Object model )
    {
        // trap null model objects
        if ( model == null )
        {
            // A null model yields no edit part at all.
            return null;
        }
        AbstractGraphicalEditPart part = null;
        // create the appropriate part base on model element type
        if ( model instanceof DataContainerElement )
        {
            // The type checks run in this order, so the first type the model matches decides which
            // part class is used.
            part = new DataContainerPart();
        }
        else if ( model instanceof TableElement )
        {
            part = new TablePart();
        }
        else if ( model instanceof ColumnElement )
        {
            part = new ColumnPart();
        }
        else if ( model instanceof LinkElement )
        {
            part = new LinkPart();
        }

        // The viewer reads the model back from the part, so the model must be attached here before
        // the part is returned.
        part.setModel( model );
        return part;
    }
}
