package com.torvevia.crystalreports.designer.datapage.parts;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.data.ColumnElement;

import org.eclipse.gef.EditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.tools.AbstractConnectionCreationTool;
import org.eclipse.gef.tools.AbstractTool;
import org.eclipse.gef.tools.SelectionTool;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;

/**
 * Tool to select or move viewpart objects
 */
public class TableSelectionTool
    extends SelectionTool
{
    private DataPageInput current;
    private ReportDocument reportDocument;

    /**
     * Creates a new instance of TableSelectionTool
     * 
     * @param doc
     *            a ReportDocument
     */
    public TableSelectionTool( ReportDocument doc )
    {
        this.reportDocument = doc;
    }

    /**
     * @see org.eclipse.gef.tools.SelectionTool#handleButtonDown(int)
     */
    protected boolean handleButtonDown( int button )
    {
        boolean result = super.handleButtonDown( button );

        // Any modifier key held, such as Shift or Ctrl, keeps the plain selection behavior.
        int modifiers = ( (DataPageInput) getCurrentInput() ).getModifiersFromSuper();
        EditPart part = getTargetEditPart();

        // activate the link drag tool when pressing down on a column of primitive type
        if ( button == 1 && modifiers == 0 && part instanceof ColumnPart )
        {
            ColumnElement element = (ColumnElement) part.getModel();
            // A column that is not of primitive type stays with plain selection and cannot start a
            // link.
            if ( !element.isPrimitiveType() )
            {
                return result;
            }
            // The viewer and the mouse event are captured before switching, because the switch
            // deactivates this tool.
            EditPartViewer cachedViewer = getCurrentViewer();     
            if (getDragTracker() != null)
            {
            	// The active drag tracker gets the mouse down first, then the same event is
            	// replayed to the new drag tool through the domain.
            	getDragTracker().mouseDown( ( (DataPageInput) getCurrentInput() ).getMouseEvent(), cachedViewer );
            }
            switchToLinkTool( new LinkDragCreationTool( reportDocument ) );
            getDomain().mouseDown( ( (DataPageInput) getCurrentInput() ).getMouseEvent(), cachedViewer );
        }
        return result;
    }

    /**
     * @see org.eclipse.gef.tools.SelectionTool#handleKeyDown(org.eclipse.swt.events.KeyEvent)
     */
    protected boolean handleKeyDown( KeyEvent e )
    {
        // Keys the selection tool already handles take priority over starting a link.
        if ( super.handleKeyDown( e ) )
        {
            return true;
        }

        if ( isInState( STATE_INITIAL ) && ( e.character == SWT.CR ) )
        {
            EditPartViewer viewer = getCurrentViewer();

            // activate the link creation tool if the selected part is a column
            if ( viewer.getSelectedEditParts().size() == 1 && viewer.getSelectedEditParts().get( 0 ) instanceof ColumnPart )
            {
                ColumnPart part = (ColumnPart) viewer.getSelectedEditParts().get( 0 );
                ColumnElement element = (ColumnElement) part.getModel();
                if ( element.isPrimitiveType() )
                {
                    // create link tool and activate it
                    switchToLinkTool( new LinkCreationTool( reportDocument ) );
                    // The Enter event is sent again so LinkCreationTool starts the link at once.
                    getDomain().keyDown( ( (DataPageInput) getCurrentInput() ).getKeyEvent(), viewer );
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Activates the given link creation tool on the current viewer.
     * 
     * @param tool
     *            The AbstractConnectionCreationTool to activate
     */
    private void switchToLinkTool( AbstractConnectionCreationTool tool )
    {
        EditDomain domain = getDomain();
        tool.setViewer( getCurrentViewer() );
        domain.setActiveTool( tool );
    }

    /**
     * @see AbstractTool#getCurrentInput()
     */
    protected AbstractTool.Input getCurrentInput()
    {
        if ( current == null )
        {
            current = new DataPageInput();
        }
        return current;
    }
}
