/*
 * Toggle command handler for alphabetical sorting of fields in the field explorer. The flag lives
 * in the page's sorter, not in the handler. run inverts that flag, refreshes the tree so the
 * comparator reorders it, and refreshes the UI elements bound to this command so updateElement
 * reads the flag back into the check mark.
 */
package com.torvevia.crystalreports.designer.fieldexplorer;

import com.torvevia.crystalreports.designer.uibase.actions.ActionState;
import com.torvevia.crystalreports.rcputilities.actions.CommandHelper;
import com.torvevia.crystalreports.rcputilities.actions.StateAwareHandler;

import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.menus.UIElement;

public class SortFieldsHandler extends StateAwareHandler implements IElementUpdater
{
    
    private static final String COMMAND_ID = "com.crystalreports.commands.fieldexplorer.sortfields";

    public SortFieldsHandler() {
    }
    
    private FieldExplorerPage getFieldExplorerPage()
    {
        return (FieldExplorerPage) ActionState.getInstance().getAdapter(FieldExplorerPage.class);
    }

    @Override
    public void run(final ExecutionEvent event)
    {
        FieldExplorerPage fep = getFieldExplorerPage();
        // Passing false makes fields compare as equal, so they keep their original order while the
        // other categories stay sorted.
        fep.getSorter().sortFields(!this.isChecked());
        fep.getTreeViewer().refresh();
        CommandHelper.refreshCommandElements(COMMAND_ID);
    }

    private boolean isChecked() 
    {
        if(getFieldExplorerPage() == null)
        {
            return false;
        }
        return getFieldExplorerPage().getSorter().areFieldsSorted();
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void updateElement(UIElement element, Map parameters) {
      element.setChecked(isChecked());
    }
}
