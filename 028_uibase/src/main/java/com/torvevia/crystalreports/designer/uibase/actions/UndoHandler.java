package com.torvevia.crystalreports.designer.uibase.actions;

import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.rcputilities.actions.CommandHelper;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.dranetor.reports.common.StringUtil;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.text.MessageFormat;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.menus.UIElement;

/**
 * Keeps the Undo menu text in step with the last command on the stack.
 */
@SuppressWarnings("rawtypes")
public class UndoHandler extends CommandStackAwareHandler implements IElementUpdater
{
    /**
     * The label shown whenever nothing can be undone; it is fixed at construction.
     */
    private String initialActionText = null;

    public UndoHandler()
    {
        this( null );
    }

    public UndoHandler( IWorkbenchWindow window ){
        super( window );
        // Label with no command description, used whenever nothing can be undone.
        initialActionText = MessageFormat.format( UIBaseResources.editor_actions_undo, StringUtil.EMPTY_STRING );
    }

    /**
     * Called by the workbench for each menu or tool item of the command; the parameters are not
     * used.
     */
    public void updateElement( UIElement element, Map parameters )
    {
        // stackService may be null before a stack is attached; the entry is then shown disabled.
        if ( stackService != null && stackService.canUndo() )
        {
            // change the undo menu entry so that it contains the 
            // the label of the next command that will be undone
            element.setText( MessageFormat.format(
                    UIBaseResources.editor_actions_undo, 
                    stackService.getUndoDescription() + "\t\t" ) ); //$NON-NLS-1$
            // The enabled state is set here as well as in internalUpdate, so the handler and its
            // menu entry agree.
            setEnabled( true );
        }
        else
        {
            element.setText( initialActionText );
            setEnabled( false );
        }
    }
    
    @Override
    protected void internalUpdate()
    {
        // Uses the same rule as updateElement: a stack must exist and be able to undo.
        setEnabled( stackService != null && stackService.canUndo() );
        // Asks the workbench to call updateElement again so the label and enabled state follow the
        // stack.
        CommandHelper.refreshCommandElements( "org.eclipse.ui.edit.undo" ); //$NON-NLS-1$
    }

    protected void run( ExecutionEvent event )
    {
        try
        {
            stackService.undo();
        }
        catch ( ReportSDKException e )
        {
            // Undo failures are reported instead of propagating out of the handler.
            ErrorService.handleError( e );
        }
    }
}
