/*
 * Lets the user pick the default export format from a read-only combo of format labels from
 * ExportingUtilities. The choice is stored as a format id under "export format" in the plugin
 * preference store. Items are added in array order, so combo positions match the formats array,
 * and performOk relies on this to map the selection index back to an id.
 */
package com.torvevia.crystalreports.designer.uibase.prefs;

import com.torvevia.crystalreports.designer.core.ExportFormat;
import com.torvevia.crystalreports.designer.core.ExportingUtilities;
import com.torvevia.crystalreports.designer.uibase.UIBasePlugin;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class ExportingPreferences extends AbstractEditorPreferences
{
	private Combo exportFormat;
	private ExportFormat [] formats;
	
	public ExportingPreferences (AbstractEditorPreferencesPage page)
	{
		super(page);
	}

	@Override
	void initialize (Composite parent, String groupTitle)
	{
		super.initialize(parent, groupTitle);

		Composite exportControls = new Composite(getRoot(), SWT.NONE);
		applyLayout(exportControls, SWT.LEFT, SWT.CENTER, true, true, true);
		
		Label label = new Label(exportControls, SWT.NONE);
		label.setText(UIBaseResources.editor_action_export_preferences_defaultFormat);
		
		this.exportFormat = new Combo(exportControls, SWT.READ_ONLY | SWT.DROP_DOWN);
		
		try
		{
			this.formats = ExportingUtilities.getExportFormats();
		}
		catch (ReportSDKException e)
		{
			// On failure the error is reported and formats stays null, which the check below
			// treats like an empty list.
			ErrorService.handleError(e);
		}
		if ( this.formats == null || this.formats.length == 0)
		{
			// With no formats, the combo holds only a message and is disabled, so performOk finds
			// nothing to store.
			this.exportFormat.add(UIBaseResources.editor_action_export_noFormats_exception);
			this.exportFormat.setText(UIBaseResources.editor_action_export_noFormats_exception);
			this.exportFormat.setEnabled(false);
		}
		else
		{
			for ( ExportFormat current : this.formats )
			{
				this.exportFormat.add(current.getLabel());
			}
			initControls(UIBasePlugin.getDefault().getPreferenceStore().getString("export format"));
		}
	}
	
	private void initControls (String id)
	{
		if ( this.formats == null)
			return;
		// An id that matches no format leaves the combo's current text unchanged.
		for ( ExportFormat current : this.formats)
		{
			if ( current.getFormatID().equals(id))
			{
				this.exportFormat.setText(current.getLabel());
				return;
			}
		}
	}

	@Override
	String getGroupTitle ()
	{
		return UIBaseResources.editor_action_export_preferences_title;
	}
	
	@Override
	protected void performDefaults ()
	{
		initControls(UIBasePlugin.getDefault().getPreferenceStore().getDefaultString("export format"));
	}

	@Override
	public boolean performOk ()
	{
		int index = this.exportFormat.getSelectionIndex();
		// nothing to store when no format is available or selected
		if ( this.formats == null || index < 0 || index >= this.formats.length)
			return true;
		// Example: with three formats and the second label selected, index is 1 and the id of
		// formats[1] is stored.
		UIBasePlugin.getDefault().getPreferenceStore().setValue("export format", this.formats[index].getFormatID());
		return true;
	}
}
