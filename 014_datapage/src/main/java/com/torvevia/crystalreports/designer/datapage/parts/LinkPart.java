package com.torvevia.crystalreports.designer.datapage.parts;

import com.torvevia.crystalreports.designer.datapage.figures.FigureStateConstants;
import com.torvevia.crystalreports.designer.uibase.ElementLabelProvider;
import com.torvevia.crystalreports.swtutilities.draw2d.TableLinkConnection;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.draw2d.ShortestPathConnectionRouter;
import org.eclipse.gef.AccessibleEditPart;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.editparts.AbstractConnectionEditPart;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editpolicies.ConnectionEndpointEditPolicy;
import org.eclipse.swt.accessibility.AccessibleEvent;

/**
 * Edit part representing the link model element in the database view
 */
class LinkPart
    extends AbstractConnectionEditPart
{
    private TableLinkConnection targetConnector;
    private TableLinkConnection sourceConnector;

    /**
     * @see org.eclipse.gef.editparts.AbstractEditPart#createEditPolicies()
     */
    protected void createEditPolicies()
    {
        // allow the user to select the link
        installEditPolicy( EditPolicy.CONNECTION_ENDPOINTS_ROLE, new ConnectionEndpointEditPolicy() );
    }

    /**
     * @see org.eclipse.gef.editparts.AbstractGraphicalEditPart#createFigure()
     */
    protected IFigure createFigure()
    {
        // create the link with a specific shape for graphics
        PolylineConnection conn = (PolylineConnection) super.createFigure();
        // Opaque dotted line; setSelected later switches its width between 1 and 2.
        conn.setOpaque( true );
        conn.setLineStyle( Graphics.LINE_DOT );

        // Requires the parent's first child to be a graphical edit part; its figure is the set of
        // obstacles the router avoids.
        IFigure container = ( (AbstractGraphicalEditPart) getParent().getChildren().get( 0 ) ).getFigure();
        conn.setConnectionRouter( new ShortestPathConnectionRouter( container ) );

        // create the decorations of the link ends
        targetConnector = new TableLinkConnection( FigureStateConstants.NOT_SELECTED_COLUMN_STATE, false );
        sourceConnector = new TableLinkConnection( FigureStateConstants.NOT_SELECTED_COLUMN_STATE, true );

        // attach the decorations to the link ends
        conn.setSourceDecoration( sourceConnector );
        conn.setTargetDecoration( targetConnector );

        return conn;
    }

    /**
     * @see org.eclipse.gef.editparts.AbstractEditPart#setSelected(int)
     */
    public void setSelected( int value )
    {
        // enlarge the link so that the user can see it from the surrounding (create visual feedback)
        super.setSelected( value );
        // Any selected state, primary or not, shows the link at width 2.
        if ( value != EditPart.SELECTED_NONE )
        {
            ( (PolylineConnection) getFigure() ).setLineWidth( 2 );
        }
        else
        {
            ( (PolylineConnection) getFigure() ).setLineWidth( 1 );
        }
    }

    /**
     * Returns the source connector object
     * 
     * @return TableLinkConnection
     */
    public TableLinkConnection getSourceConnector()
    {
        return sourceConnector;
    }

    /**
     * Returns the target connector object
     * 
     * @return TableLinkConnection
     */
    public TableLinkConnection getTargetConnector()
    {
        return targetConnector;
    }

    /**
     * @return String The accessible name of the given part.
     */
    protected String getAccessibleName()
    {
        return ElementLabelProvider.getInstance().getText( getModel() );
    }

    /**
     * Created once and then reused on every later call.
     */
    private AccessibleEditPart accessibleEditPart = null;

    /**
     * @see org.eclipse.gef.editparts.AbstractEditPart#getAccessibleEditPart()
     */
    protected AccessibleEditPart getAccessibleEditPart()
    {
        if ( accessibleEditPart != null )
        {
            return accessibleEditPart;
        }

        accessibleEditPart = new AccessibleGraphicalEditPart()
            {
                /**
                 * @see org.eclipse.gef.AccessibleEditPart#getName(org.eclipse.swt.accessibility.AccessibleEvent)
                 */
                public void getName( AccessibleEvent e )
                {
                    e.result = getAccessibleName();
                }
            };

        return accessibleEditPart;
    }

}
