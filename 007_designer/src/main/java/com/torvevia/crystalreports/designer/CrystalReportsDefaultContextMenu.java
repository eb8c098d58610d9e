package com.torvevia.crystalreports.designer;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.MenuManager;

/**
 * Default context menu of the designer, offering an "additions" group for contributions.
 */
public final class CrystalReportsDefaultContextMenu extends MenuManager
{
    /**
     * Creates the menu with a null label and a fixed id, so it has no visible text of its own and
     * contributors can find it by that id.
     */
    public CrystalReportsDefaultContextMenu()
    {
        super(null, "com.torvevia.crystalreports.designer.default.contextmenu"); //$NON-NLS-1$

        //
        // Group marker for contributions to this menu.
        //
        add(new GroupMarker("additions")); //$NON-NLS-1$
    }
}
