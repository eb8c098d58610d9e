package com.torvevia.crystalreports.designer.datapage.parts;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.data.LinkElement;
import com.torvevia.crystalreports.designer.uibase.gef.ElementCreationFactory;

import org.eclipse.draw2d.Cursors;
import org.eclipse.gef.tools.AbstractTool;
import org.eclipse.gef.tools.ConnectionDragCreationTool;
import org.eclipse.swt.events.KeyEvent;

/**
 * Tool to create the link on the database view by dragging (connection between a source and a destination)
 */
class LinkDragCreationTool
    extends ConnectionDragCreationTool
{
    private DataPageInput current;
    private ReportDocument reportDocument;

    /**
     * Creates a new instance of LinkDragCreationTool
     * 
     * @param doc
     *            a ReportDocument
     */
    LinkDragCreationTool( ReportDocument doc )
    {
        this.reportDocument = doc;
        // As in LinkCreationTool, every link created starts from one default LinkElement template.
        setFactory( new ElementCreationFactory( LinkElement.createDefault( reportDocument ) ) );
    }

    /**
     * @see org.eclipse.gef.tools.ConnectionCreationTool#handleButtonDown(int)
     */
    protected boolean handleButtonDown( int button )
    {
        setDefaultCursor( Cursors.ARROW );
        return super.handleButtonDown( button );
    }

    /**
     * @see org.eclipse.gef.tools.ConnectionCreationTool#handleButtonUp(int)
     */
    protected boolean handleButtonUp( int button )
    {
        // The connection is created only on a left-button release once the connection is started; any release then
        // returns to selection and ends this tool.
        if ( ( button == 1 ) && ( isInState( STATE_CONNECTION_STARTED ) ) )
        {
            handleCreateConnection();
        }
        switchToSelectionTool();
        setState( STATE_TERMINAL );
        return true;
    }

    /**
     * @see org.eclipse.gef.tools.ConnectionCreationTool#handleKeyDown(KeyEvent)
     */
    protected boolean handleKeyDown( KeyEvent event )
    {
        boolean result = super.handleKeyDown( event );
        // Esc aborts the link creation
        if ( event.character == (char) 0x1B )
        {
            switchToSelectionTool();
        }
        return result;
    }

    /**
     * @see org.eclipse.gef.tools.ConnectionDragCreationTool#handleDragStarted()
     */
    protected boolean handleDragStarted()
    {
        setDefaultCursor( Cursors.HAND );
        setDisabledCursor( Cursors.NO );
        boolean result = super.handleDragStarted();
        // Refreshing the target request here lets the first drag feedback use the drag start
        // location.
        updateTargetRequest();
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
        if ( current == null )
        {
            current = new DataPageInput();
        }
        return current;
    }
}
