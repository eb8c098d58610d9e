package com.torvevia.crystalreports.examples.viewerhost;

import com.bobj.crystalreports.viewer.IFileHandler;
import com.bobj.crystalreports.viewer.updateservice.IUpdateService;
import com.torvevia.crystalreports.designer.uibase.IDesignerStartup;
import com.torvevia.crystalreports.designer.uibase.UIBasePlugin;
import com.torvevia.crystalreports.designer.uibase.editor.CrystalReportsEditor;
import com.torvevia.crystalreports.rcputilities.ExtensionHelper;
import com.torvevia.crystalreports.viewer.boe.FileHandler;
import com.torvevia.crystalreports.viewer.crdc.internal.PolestarDataSetHelper;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * The viewer host's stand-in (the desktop viewer is not here): its Check for Updates, Open File and Explore Data
 * entries, calling what the host calls: the registered update service (041), the file handler of .boe_config files
 * (042) and explore data on the open report (044).
 */
public class HostHandler extends AbstractHandler
{
	public Object execute(ExecutionEvent event)
	{
		// Commands are told apart by id suffix. Any id that ends in neither suffix runs Explore
		// Data.
		String id = event.getCommand().getId();
		if (id.endsWith(".update")) //$NON-NLS-1$
		{
			// Every designer startup contribution is created here, and only those that also
			// implement IUpdateService run.
			for (IDesignerStartup startup : ExtensionHelper.getClassExtensionInstances(UIBasePlugin.DESIGNER_STARTUP_EXTENSION_POINT_ID, IDesignerStartup.class))
				if (startup instanceof IUpdateService)
					((IUpdateService) startup).runUpdateService();
		}
		else if (id.endsWith(".file")) //$NON-NLS-1$
		{
			FileDialog dialog = new FileDialog(HandlerUtil.getActiveShell(event));
			dialog.setFilterExtensions(new String[] { "*.boe_config", "*.*" }); //$NON-NLS-1$ //$NON-NLS-2$
			// This is null when the dialog is cancelled, and then no file is handled.
			String file = dialog.open();
			// The handler's answer, whether it took the file, is ignored.
			IFileHandler handler = new FileHandler();
			if (file != null)
				handler.handle(file);
		}
		else
		{
			IEditorPart editor = HandlerUtil.getActiveEditor(event);
			// A null editor or another editor type does nothing.
			if (editor instanceof CrystalReportsEditor)
				new PolestarDataSetHelper(((CrystalReportsEditor) editor).getMainDocument(), null).launch();
		}
		// The result is null for every command.
		return null;
	}
}
