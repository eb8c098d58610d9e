/*
 * Handles cleanup for an export contributor: on dispose it unregisters the subclass's export
 * drop-down action from the shared ActionState and disposes it.
 */
package com.torvevia.crystalreports.designer.uibase.actions;

import com.torvevia.crystalreports.designer.uibase.ICrystalActionBarContributor;

public abstract class AbstractExportActionContributor implements ICrystalActionBarContributor
{

    /**
     * May return null, and then dispose does nothing.
     */
    protected abstract AbstractExportDropDownAction getExportAction();

    public void dispose()
    {
        AbstractExportDropDownAction exportAction = getExportAction();
        if (exportAction != null)
        {
            //unregister and dispose the export action.
            ActionState.getInstance().unregisterListener(exportAction);
            exportAction.dispose();
        }
        exportAction = null;
    }

}
