/*
 * Opens the URL in the command's parameter in the workbench's external browser. A missing or empty
 * parameter does nothing.
 */
package com.torvevia.crystalreports.designer.uibase.actions;

import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;

import java.net.URL;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.ui.PlatformUI;

/**
 * Opens the URL given in the command parameter {@link #URL_PARAMETER} in the external browser.
 */
public class LaunchURLHandler extends AbstractHandler
{
    public static final String URL_PARAMETER = CommandID.OPEN_URL + ".url"; //$NON-NLS-1$

    public Object execute( ExecutionEvent event )
    {
        String url = event.getParameter( URL_PARAMETER );
        if ( url == null || url.length() == 0 )
        {
            return null;
        }
        try
        {
            // A malformed URL or a browser failure throws here, goes to ErrorService, and the
            // handler still returns null.
            PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser().openURL( new URL( url ) );
        }
        catch ( Exception e )
        {
            ErrorService.handleError( e );
        }
        return null;
    }
}
