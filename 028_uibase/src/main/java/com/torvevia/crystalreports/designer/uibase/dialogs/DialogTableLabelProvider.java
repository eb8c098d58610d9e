package com.torvevia.crystalreports.designer.uibase.dialogs;

import com.torvevia.crystalreports.designer.uibase.constants.PromptingPlaceholderStrings;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Base label provider of the dialog tables: the "add new" placeholder row shows its text in the
 * first column with the workbench's new icon, any other item its string in the first column.
 * Subclasses label their own items and call super for the rest.
 */
public class DialogTableLabelProvider extends LabelProvider implements ITableLabelProvider
{
    public Image getColumnImage(Object item, int columnIndex)
    {
        if (columnIndex == 0 && item == PromptingPlaceholderStrings.ADD_NEW && PlatformUI.isWorkbenchRunning())
            return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_ADD);
        return null;
    }

    public String getColumnText(Object item, int columnIndex)
    {
        if (columnIndex == 0 && item != null)
            return item.toString();
        return ""; //$NON-NLS-1$
    }
}
