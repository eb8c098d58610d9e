package com.torvevia.crystalreports.designer.datapage.parts;

import com.torvevia.crystalreports.designer.core.elements.data.TableElement;
import com.torvevia.crystalreports.designer.datapage.figures.TableFigure;
import com.torvevia.crystalreports.designer.datapage.figures.TableFigureFactory;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;

/**
 * Edit part representing the table model element in the database view
 */
class TablePart
    extends BaseDataPart
{
    /**
     * Returns the bounds of the TableElement wrapped in the part as a draw2d Rectangle
     * 
     * @return Rectangle
     */
    private Rectangle getTableBounds()
    {
        // make the conversion between a AWT bounds and a draw2d Rectangle
        Rectangle ret = new Rectangle();
        TableElement table = (TableElement) getModel();
        java.awt.Rectangle rect = null;
        try
        {
            // When getBounds throws, the result is an empty rectangle at 0,0, never null.
            rect = table.getBounds();
            ret.setLocation( rect.x, rect.y ).setSize( rect.width, rect.height );

        }
        catch ( ReportSDKException e )
        {
            // Cannot see anything we can do here. We just return an empty rect.
        }
        return ret;
    }

    /**
     * @see org.eclipse.gef.editparts.AbstractGraphicalEditPart#createFigure()
     */
    protected IFigure createFigure()
    {
        // create the figure for the table model element
        TableElement table = (TableElement) getModel();
        IFigure fig = TableFigureFactory.createTableFigure( table.getAlias() );
        Rectangle r = getTableBounds();
        // getTableBounds never returns null, so this check and the null test in refreshVisuals
        // always pass.
        assert r != null;
        fig.setBounds( r );
        return fig;
    }

    /**
     * @see org.eclipse.gef.GraphicalEditPart#getContentPane()
     */
    public IFigure getContentPane()
    {
        return ( (TableFigure) getFigure() ).getContentFigure();
    }

    /**
     * @see org.eclipse.gef.editparts.AbstractEditPart#createEditPolicies()
     */
    protected void createEditPolicies()
    {
        // show the selection feedback of the table
        installEditPolicy( EditPolicy.SELECTION_FEEDBACK_ROLE, new TableSelectionPolicy() );
        // The policy is registered by a string key instead of the EditPolicy role constant.
        installEditPolicy( "GraphicalNodeEditPolicy", new ColumnEditPolicy() ); //$NON-NLS-1$
    }

    /**
     * @see org.eclipse.gef.editparts.AbstractEditPart#refreshVisuals()
     */
    protected void refreshVisuals()
    {
        super.refreshVisuals();

        // synchronize the header text and the bounds of the table figure with the model element
        assert getFigure() instanceof TableFigure;
        TableElement table = (TableElement) getModel();
        ( (TableFigure) getFigure() ).setHeaderText( table.getAlias() );
        Rectangle r = getTableBounds();
        // Refreshing the layout constraint is how a model move or resize reaches the parent
        // layout.
        if ( null != r )
        {
            ( (GraphicalEditPart) getParent() ).setLayoutConstraint( this, getFigure(), r );
        }
    }
}
