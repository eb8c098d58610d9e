/*
 * Opens the viewer control's existing context menu on request, handing the work to the UI thread.
 */
package com.torvevia.crystalreports.designer.reporteditlib.text;

import com.torvevia.crystalreports.designer.core.text.IContextMenuProvider;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;

class ContextMenuProvider implements IContextMenuProvider
{


    private final EditPartViewer viewer;

    public ContextMenuProvider(EditPartViewer viewer)
    {
        this.viewer = viewer;
    }

    /** 
     * <p><em> Description :</em> bring up the context menu by making the
     * viewer control's current context menu visible.</p>
     * 
     * @see com.torvevia.crystalreports.designer.core.text.IContextMenuProvider#showContextMenu()
     */
    public void showContextMenu()
    {
        // asyncExec queues the runnable on the default display's UI thread and returns at once, so
        // the menu appears after the current event finishes; the menu is re-checked inside because
        // by then it may be absent or disposed.
        Display.getDefault().asyncExec(new Runnable()
        {
            public void run()
            {
                Menu menu = viewer.getControl().getMenu();
                if (menu != null  &&  ! menu.isDisposed())
                    menu.setVisible(true);
            }
        });
    }

   

}
