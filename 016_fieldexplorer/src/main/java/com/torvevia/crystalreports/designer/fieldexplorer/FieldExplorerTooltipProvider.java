/*
 * Supplies hover text for the field explorer tree. A table node shows the unlinked-tables message
 * while the report has unlinked tables; any other node, or any table when all are linked, gets no
 * tooltip.
 */
package com.torvevia.crystalreports.designer.fieldexplorer;

import com.torvevia.crystalreports.designer.core.elements.data.TableElement;
import com.torvevia.crystalreports.designer.resources.EditorResources;
import com.torvevia.crystalreports.swtutilities.TreeTooltipProvider;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.TreeItem;

class FieldExplorerTooltipProvider extends TreeTooltipProvider
{
    /**
     * Create the TreeTooltipProvider.
     * 
     * @param         viewer
     */
    FieldExplorerTooltipProvider( TreeViewer viewer )
    {
        super( viewer.getTree() );

    }

    @Override
    protected String getTooltipText( TreeItem treeItem )
    {
        Object data = treeItem.getData();
        if ( !( data instanceof TableElement ) )
        {
            return null;
        }

        // The check covers the whole document, so every table node shows the same message, not
        // only the unlinked ones.
        if ( !( (TableElement)data ).getDocument().getDataElement().hasUnlinkedTables() )
        {
            return null;

        }

        return EditorResources.editor_field_explorer_message_unlinked_tables;
    }

}
