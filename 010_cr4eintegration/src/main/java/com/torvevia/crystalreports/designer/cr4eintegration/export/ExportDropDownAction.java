/*
 * Export drop-down action whose enablement also depends on the workbench command
 * "com.crystalreports.commands.export", which is looked up once and then cached.
 */
package com.torvevia.crystalreports.designer.cr4eintegration.export;

import com.torvevia.crystalreports.designer.cr4eintegration.resources.ResourceHandler;
import com.torvevia.crystalreports.designer.uibase.actions.AbstractExportDropDownAction;

import org.eclipse.core.commands.Command;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;

public class ExportDropDownAction extends AbstractExportDropDownAction 
{
	public String getExportMenuText()
	{
		return ResourceHandler.editor_action_export_menuText;
	}
	
    private Command exportCommand;

	@Override
	protected boolean canEnableExport()
    {
        // Export is enabled only when the base conditions hold and the command exists, has a
        // handler and is itself enabled.
        return super.canEnableExport()
	    	&& getExportCommand() != null && getExportCommand().isHandled() && getExportCommand().isEnabled();
    }

	// Looks up the export command once and caches it.
	private Command getExportCommand()
    {
        // The lookup happens on first use; later calls reuse the cached command.
        if (exportCommand == null)
        {
            ICommandService cmdService     = PlatformUI.getWorkbench().getService(ICommandService.class);
            exportCommand   = cmdService.getCommand("com.crystalreports.commands.export");  //$NON-NLS-1$
        }

        return exportCommand;
    }
}
