package com.torvevia.crystalreports.promptingui.widgets;

import com.torvevia.crystalreports.designer.core.prompting.LOVItem;
import com.torvevia.crystalreports.promptingui.Messages;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;

/**
 * 
 * The interface of a popup Pick List dialog.
 *
 */
public interface IPickListPopup
{
    /**
     * Label shown for the no-value entry, taken from the localised messages when this interface is
     * first loaded.
     */
    String NO_VALUE_LABEL = Messages.no_value;

    /**
     * 
     * @param button 
     *          Finds the point at which the top left corner of the shell should be located.
     * @param parentShell
     *          The parent shell
     * @return LOVItem
     */
    public LOVItem popupPickList(Shell parentShell, Rectangle button);

}
