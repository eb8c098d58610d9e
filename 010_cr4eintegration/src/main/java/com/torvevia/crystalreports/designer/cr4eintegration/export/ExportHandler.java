/*
 * Export handler that asks for page-range choices before exporting formats that offer them. For
 * other formats it passes the given options straight to the base export.
 */
package com.torvevia.crystalreports.designer.cr4eintegration.export;

import com.torvevia.crystalreports.designer.core.DynamicExportOptions;
import com.torvevia.crystalreports.designer.core.ExportFormat;
import com.torvevia.crystalreports.designer.cr4eintegration.resources.ResourceHandler;
import com.torvevia.crystalreports.designer.uibase.actions.AbstractExportHandler;

public class ExportHandler extends AbstractExportHandler 
{

	@Override
	protected void export(ExportFormat format, boolean directToApp, DynamicExportOptions exportOptions) 
	{
		if(format.hasPageRangeOption())
		{
			DefaultExportDialog dialog = new DefaultExportDialog(format, getExportDocument());
			
			// A null result means the dialog was cancelled, and the export is dropped. Otherwise
			// the dialog's values replace the incoming options.
			DynamicExportOptions result = dialog.prompt();
			if(result == null)
				return;
			
			exportOptions = result;
		}
		
		// just carry on after dialog if required
		super.export(format, directToApp, exportOptions);
	}

	public String getExportLabel()
	{
		return ResourceHandler.editor_action_export;
	}
}
