package com.torvevia.crystalreports.rcputilities.actions;

import org.eclipse.ui.IWorkbenchPart;

/**
 * An action or handler whose state depends on the active workbench part.
 */
public interface PartSpecificAction {

    /**
     * Told when the active part changes.
     * @param part the new active part, or <code>null</code> when there is none.
     */
    void partChanged(IWorkbenchPart part);
}
