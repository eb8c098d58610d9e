/*
 * Drives the workbench Redo command from the command stack service inherited from
 * CommandStackAwareHandler. When a redo is possible, the menu label includes the description of
 * the command that would be redone. internalUpdate recomputes enablement and asks CommandHelper to
 * refresh the elements of the standard redo command. updateElement then sets the label and
 * enablement for each element. run performs the redo and reports SDK failures through
 * ErrorService.
 */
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

@SuppressWarnings("rawtypes")
public class RedoHandler extends CommandStackAwareHandler implements IElementUpdater
{
    private String initialActionText = null;

    public RedoHandler()
    {
        this( null );
    }

    public RedoHandler( IWorkbenchWindow window ){
        super( window );
        // The label formatted with an empty argument is the plain Redo text, shown whenever there
        // is nothing to redo.
        initialActionText = MessageFormat.format( UIBaseResources.editor_actions_redo, StringUtil.EMPTY_STRING );
    }

    public void updateElement( UIElement element, Map parameters )
    {
        if ( stackService != null && stackService.canRedo() )
        {
            // change the redo menu entry so that it contains the 
            // the label of the next command that will be redone
            element.setText( MessageFormat.format(
                    UIBaseResources.editor_actions_redo, 
                    stackService.getRedoDescription() + "\t\t" ) ); //$NON-NLS-1$
            // Enablement is set together with the label, so the menu text and the enabled state
            // never disagree.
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
        // A missing stack service counts the same as having nothing to redo.
        setEnabled( stackService != null && stackService.canRedo() );
        CommandHelper.refreshCommandElements( "org.eclipse.ui.edit.redo" ); //$NON-NLS-1$
    }

    protected void run( ExecutionEvent event )
    {
        try
        {
            stackService.redo();
        }
        catch ( ReportSDKException e )
        {
            // SDK errors go to the shared error service instead of reaching the command framework.
            ErrorService.handleError( e );
        }
    }
}
