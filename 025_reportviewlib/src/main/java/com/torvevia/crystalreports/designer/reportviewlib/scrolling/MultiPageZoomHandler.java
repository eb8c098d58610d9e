/*
 * Zoom command handler that sends fit-to-page and fit-to-width requests to the ZoomUpdateManager
 * supplied by the active editor, and leaves every other zoom type to the base ZoomHandler. The
 * checked state of the two toggle commands is kept in two flags, which only the manager's listener
 * writes. After each write the handler asks for the command elements to be refreshed, so
 * updateElement can copy the flags onto the page and width toggles. partChanged looks up the
 * manager again for each new part, and disposeManager detaches it, so the listener is registered
 * with at most one manager at a time.
 */
package com.torvevia.crystalreports.designer.reportviewlib.scrolling;

import com.torvevia.crystalreports.designer.reportviewlib.IZoomUpdateManagerListener;
import com.torvevia.crystalreports.designer.reportviewlib.ZoomUpdateManager;
import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
import com.torvevia.crystalreports.designer.uibase.actions.ZoomHandler;
import com.torvevia.crystalreports.designer.uibase.actions.ZoomParameterValues;
import com.torvevia.crystalreports.rcputilities.actions.CommandHelper;

import java.util.Map;

import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.menus.UIElement;

public class MultiPageZoomHandler extends ZoomHandler implements IElementUpdater
{
    private ZoomUpdateManager zoomUpdateManager;
    private boolean zoomPageChecked = false;
    private boolean zoomWidthChecked = false;

    /**
     * Stores both fit flags before refreshing, so that updateElement reads the new values for both
     * toggles.
     */
    private IZoomUpdateManagerListener zoomUpdateManagerListener = new IZoomUpdateManagerListener()
    {

        /*
         * @see com.torvevia.crystalreports.designer.reportviewlib.IZoomUpdateManagerListener#updateZoomUIControlState(boolean,
         *      boolean)
         */
        public void updateZoomUIControlState( boolean fitToPageChecked, boolean fitWidthChecked )
        {
            zoomPageChecked = fitToPageChecked;
            zoomWidthChecked = fitWidthChecked;
            refreshUIElements();
        }

    };

    public void refreshUIElements()
    {
        CommandHelper.refreshCommandElements("com.torvevia.crystalreports.commands.zoompage");
        CommandHelper.refreshCommandElements("com.torvevia.crystalreports.commands.zoomwidth");
    }
    
    public void updateElement( UIElement element, Map parameters )
    {
        // The toggle parameter picks which flag applies; an element without it, or with any value
        // other than page or width, keeps its current check state.
        String parm = (String) parameters.get("com.torvevia.crystalreports.commands.params.zoomtoggle");
        if (parm != null)
        {
            if (parm.equals("page"))
            {
                element.setChecked(zoomPageChecked);
            }
            else if (parm.equals("width"))
            {
                element.setChecked(zoomWidthChecked);
            }
        }
    }

    //
    // ZoomHandler methods
    //

    /*
     * @see com.torvevia.crystalreports.designer.uibase.actions.ZoomHandler#performAction(com.torvevia.crystalreports.designer.uibase.actions.ZoomParameterValues.ZoomType, java.util.Map)
     */
    protected void performAction( ZoomParameterValues.ZoomType eventAction, Map parameters )
    {
        // Page and width return right after the manager call, so the superclass never handles them
        // too; any other type, or any type while no manager is attached, falls through to the
        // superclass.
        if ( zoomUpdateManager != null )
        {
            switch ( eventAction )
            {
                case page :
                    zoomUpdateManager.setZoomPage();
                    return;

                case width :
                    zoomUpdateManager.setZoomWidth();
                    return;
            }
        }

        super.performAction( eventAction, parameters );
    }

    /*
     * @see com.torvevia.crystalreports.designer.uibase.actions.ZoomHandler#partChanged(org.eclipse.ui.IWorkbenchPart)
     */
    public void partChanged( IWorkbenchPart part )
    {
        super.partChanged( part );

        // Stays null when there is no editor or the editor offers no ZoomUpdateManager adapter,
        // which detaches the listener from the previous manager.
        ZoomUpdateManager newZoomUpdateManager = null;

        ICrystalReportsEditor editor = getEditor();
        if ( editor != null )
        {
            newZoomUpdateManager = editor.getAdapter( ZoomUpdateManager.class );
        }

        setZoomUpdateManager( newZoomUpdateManager );
    }

    /*
     * @see com.torvevia.crystalreports.designer.uibase.actions.ZoomHandler#disposeManager()
     */
    protected void disposeManager()
    {
        // The listener is removed from the manager before the superclass disposes its own state.
        setZoomUpdateManager( null );
        super.disposeManager();
    }

    //
    // Private Methods
    //
    private void setZoomUpdateManager( ZoomUpdateManager newZoomUpdateManager )
    {
        // Passing the current manager again is a no-op, so the listener is never removed and
        // re-added or registered twice.
        if ( zoomUpdateManager == newZoomUpdateManager )
        {
            return;
        }

        // The old manager loses the listener first, so it can no longer change the flags after the
        // swap.
        if ( zoomUpdateManager != null )
        {
            zoomUpdateManager.removeListener( zoomUpdateManagerListener );
        }

        zoomUpdateManager = newZoomUpdateManager;

        if ( zoomUpdateManager != null )
        {
            zoomUpdateManager.addListener( zoomUpdateManagerListener );
        }
    }
}
