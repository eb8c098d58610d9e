package com.torvevia.crystalreports.designer.datapage.parts;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.data.LinkElement;
import com.torvevia.crystalreports.designer.uibase.gef.ElementCreationFactory;

import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gef.tools.AbstractTool;
import org.eclipse.gef.tools.ConnectionCreationTool;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Scrollable;

/**
 * Tool to create the link on the database view (connection between a source and a destination)
 */
class LinkCreationTool
    extends ConnectionCreationTool
{
    /**
     * Created lazily by getCurrentInput, so that getMouseEvent and getKeyEvent can be read back
     * through a cast.
     */
    private DataPageInput current;
    private ReportDocument reportDocument;

    /**
     * Creates a new instance of LinkCreationTool.
     * 
     * @param doc
     *            a ReportDocument
     */
    LinkCreationTool( ReportDocument doc )
    {
        this.reportDocument = doc;
        this.setDefaultCursor( Cursors.HAND );
        this.setDisabledCursor( Cursors.HAND );

        // The factory is built with a default LinkElement when the tool is created, so every
        // connection this tool creates uses that template.
        setFactory( new ElementCreationFactory( LinkElement.createDefault( doc ) ) );
    }

    /**
     * @see org.eclipse.gef.tools.ConnectionCreationTool#handleKeyDown(KeyEvent)
     */
    protected boolean handleKeyDown( KeyEvent event )
    {
        // check for the keyboard activation of the connection creation tools
        if ( startLinkCreation( event ) )
        {
            return true;
        }

        // Enter completes a started link, Esc aborts it
        boolean done = isInState( STATE_ACCESSIBLE_DRAG_IN_PROGRESS ) && ( event.character == SWT.CR );
        boolean abort = event.character == SWT.ESC;
        // The superclass runs first, so it has finished or cancelled the connection before the
        // selection tool takes over.
        boolean result = super.handleKeyDown( event );
        if ( done || abort )
        {
            // direct activation of the selection tool in order to create strong coordination between tools
            TableSelectionTool tool = new TableSelectionTool( reportDocument );
            tool.setViewer( getCurrentViewer() );
            getDomain().setActiveTool( tool );
        }
        return result;
    }

    /**
     * @see org.eclipse.gef.tools.ConnectionCreationTool#handleButtonDown(int)
     */
    protected boolean handleButtonDown( int button )
    {
        // switch to selection tool if not left click
        if ( button != 1 )
        {
            // The viewer is cached first because switching tools drops it from this tool.
            EditPartViewer cachedViewer = getCurrentViewer();
            switchToSelectionTool();
            // The same mouse event is replayed into the domain, so the new selection tool handles
            // the click that caused the switch.
            getDomain().mouseDown( ( (DataPageInput) getCurrentInput() ).getMouseEvent(), cachedViewer );
            return true;
        }

        // a left click on a started link completes the connection creation
        if ( ( button == 1 ) && ( isInState( STATE_CONNECTION_STARTED ) || isInState( STATE_ACCESSIBLE_DRAG_IN_PROGRESS ) ) )
        {
            // A left click in either of these states completes the link directly; the superclass behavior
            // is skipped.
            return handleCreateConnection();
        }

        return super.handleButtonDown( button );
    }

    /**
     * Returns true if the link creation has been started with key input.
     * 
     * @param event
     *            The KeyEvent that might have started the connection creation.
     */
    private boolean startLinkCreation( KeyEvent event )
    {
        // Enter in the initial state starts a link from the keyboard. It always consumes the key,
        // even when the command cannot run.
        if ( isInState( STATE_INITIAL ) && ( event.character == SWT.CR ) )
        {
            if ( getCurrentViewer().getSelectedEditParts().isEmpty() )
            {
                return true;
            }
            // the link starts on the selected part
            setTargetEditPart( (EditPart) getCurrentViewer().getSelectedEditParts().get( 0 ) );
            Command command = getCommand();
            if ( ( command != null ) && command.canExecute() )
            {
                setConnectionSource( getTargetEditPart() );
                ( (CreateConnectionRequest) getTargetRequest() ).setSourceEditPart( getTargetEditPart() );
                setState( STATE_ACCESSIBLE_DRAG_IN_PROGRESS );
                // place pointer on the link source
                adjustMouseInViewer( getLocation().getTranslated( 6, 6 ) );
            }
            return true;
        }

        return false;
    }

    /**
     * @see org.eclipse.gef.tools.ConnectionCreationTool#handleCreateConnection()
     */
    protected boolean handleCreateConnection()
    {
        boolean result = super.handleCreateConnection();
        // Whether creation succeeds or not, control always returns to the table selection tool.
        switchToSelectionTool();
        return result;
    }

    /**
     * Activates the table selection tool.
     */
    private void switchToSelectionTool()
    {
        TableSelectionTool tool = new TableSelectionTool( reportDocument );
        tool.setViewer( getCurrentViewer() );
        getDomain().setActiveTool( tool );
    }

    /**
     * @see org.eclipse.gef.tools.AbstractTool#getCurrentInput()
     */
    protected AbstractTool.Input getCurrentInput()
    {
        // Replaces the base input with a DataPageInput that remembers raw events.
        if ( current == null )
        {
            current = new DataPageInput();
        }
        return current;
    }

    /**
     * Moves the mouse pointer to the given location, kept inside the viewer's control.
     * 
     * @param p
     *            The new mouse location.
     */
    private void adjustMouseInViewer( Point p )
    {
        if ( getCurrentViewer() == null )
        {
            return;
        }

        Control c = getCurrentViewer().getControl();
        Rectangle rect = null;
        if ( c instanceof Scrollable )
        {
            rect = ( (Scrollable) c ).getClientArea();
        }
        else
        {
            rect = c.getBounds();
        }
        // Clamps to the last pixel inside the area; for example x=0 and width=100 cap p.x at 99.
        // The point is changed in place.
        if ( p.x > rect.x + rect.width - 1 )
        {
            p.x = rect.x + rect.width - 1;
        }
        else if ( p.x < rect.x )
        {
            p.x = rect.x;
        }
        if ( p.y > rect.y + rect.height - 1 )
        {
            p.y = rect.y + rect.height - 1;
        }
        else if ( p.y < rect.y )
        {
            p.y = rect.y;
        }

        // Converts the control-relative point to display coordinates, which setCursorLocation
        // requires.
        org.eclipse.swt.graphics.Point swt = new org.eclipse.swt.graphics.Point( p.x, p.y );
        swt = c.toDisplay( swt );
        c.getDisplay().setCursorLocation( swt );
    }
}
