/*
 * Enables a drill-down command only while the first element of the current structured selection is
 * a group path that GroupPathTypeHelper classifies as NONE, that is, not the root, not hidden and
 * not the current drill path. selectionChanged records that path, and run asks the formatted
 * document modeller to drill to it.
 */
package com.torvevia.crystalreports.designer.grouptree;

import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedDocumentModeller;
import com.torvevia.crystalreports.designer.uibase.actions.FormattedModelAwareHandler;
import com.dranetor.reports.common.GroupPath;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;

public class DrillDownContextHandler extends FormattedModelAwareHandler implements ISelectionListener
{
    // No initializer: registration (in the super constructor) may already have set it from the current selection.
    private GroupPath selectedPath;
    
    public DrillDownContextHandler()
    {
        super(null);
    }
    public void selectionChanged(IWorkbenchPart part, ISelection selection)
    {
        // Cleared first, so run does nothing for a selection that returns early below or does not
        // qualify.
        selectedPath = null;
        
        if ( !(selection instanceof IStructuredSelection))
            return;
        
        FormattedDocumentModeller modeller = getModeller();
        
        if ( modeller == null )
            return;

        
        Object item = ((IStructuredSelection)selection).getFirstElement();
        if ( item == null )
            return;
        
        if ( item instanceof GroupPath )
        {
            GroupPathTypeHelper.GroupType type = GroupPathTypeHelper.getGroupType((GroupPath)item, modeller);
            if ( GroupPathTypeHelper.GroupType.NONE == type )
                selectedPath = (GroupPath)item;
        }
        setEnabled(selectedPath != null);
    }
    public void run(ExecutionEvent event)
    {
        if ( selectedPath != null )
        {
            getModeller().drillTo(selectedPath);
            // Disabled after drilling; only the next selection change can enable it again.
            setEnabled(false);
        }
        
    }
    

    
}
