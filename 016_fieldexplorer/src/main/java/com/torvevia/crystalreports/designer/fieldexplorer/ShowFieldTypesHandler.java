/*
 * Toggle command handler that turns the display of field types in the field explorer's labels on
 * or off. run flips the label provider's flag, refreshes the tree so the labels are redrawn, and
 * then refreshes the UI elements bound to this command. Their updateElement calls read the flag
 * back to set the check mark. The page is looked up through ActionState on each call, so the
 * handler follows whichever page is active.
 */
package com.torvevia.crystalreports.designer.fieldexplorer;

import com.torvevia.crystalreports.designer.uibase.actions.ActionState;
import com.torvevia.crystalreports.rcputilities.actions.CommandHelper;
import com.torvevia.crystalreports.rcputilities.actions.StateAwareHandler;

import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.menus.UIElement;

public class ShowFieldTypesHandler extends StateAwareHandler implements IElementUpdater
{
    private static final String COMMAND_ID = "com.crystalreports.commands.fieldexplorer.showfieldtypes";

    public ShowFieldTypesHandler() {
    }
    
    private FieldExplorerPage getFieldExplorerPage()
    {
        return (FieldExplorerPage) ActionState.getInstance().getAdapter(FieldExplorerPage.class);
    }

    @Override
    public void run(final ExecutionEvent event)
    {
        // The new value is the inverse of the flag read from the label provider, not of the menu
        // item's own check state.
        getFieldExplorerLabelProvider().showFieldTypes(!this.isChecked());
        getFieldExplorerPage().getTreeViewer().refresh();
        CommandHelper.refreshCommandElements(COMMAND_ID);
    }
    
    private FieldExplorerLabelProvider getFieldExplorerLabelProvider()
    {
        if(getFieldExplorerPage() == null)
        {
            return null;
        }
        Object labelProvider = getFieldExplorerPage().getTreeViewer().getLabelProvider(); 
        if(labelProvider instanceof DecoratingLabelProvider)
        {
            // When the viewer wraps the label provider in a decorator, the inner provider holds
            // the flag, so it is unwrapped first.
            labelProvider = ((DecoratingLabelProvider) labelProvider).getLabelProvider();
        }        
        assert labelProvider instanceof FieldExplorerLabelProvider;
        return (FieldExplorerLabelProvider) labelProvider;
    }

    private boolean isChecked() 
    {
        if(getFieldExplorerLabelProvider() == null)
        {
            // With no active field explorer, the command shows as unchecked.
            return false;
        }
        return getFieldExplorerLabelProvider().isShowFieldTypes();
    }
    
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void updateElement(UIElement element, Map parameters) {
      element.setChecked(isChecked());
    }
}
