/*
 * Shows one check box bound to the boolean preference key "field autoresize" in the plugin store.
 * The box is loaded from the stored value when built, written back on OK, and reset to the store's
 * default on restore-defaults.
 */
package com.torvevia.crystalreports.designer.uibase.prefs;

import com.torvevia.crystalreports.designer.uibase.UIBasePlugin;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class AutoResizePreferences extends AbstractEditorPreferences
{
	
	private Button autoresizeEnabled;

	public AutoResizePreferences (AbstractEditorPreferencesPage page)
	{
		super(page);
	}

	@Override
	void initialize (Composite parent, String groupTitle)
	{
		super.initialize(parent, groupTitle);

		Composite area = new Composite(getRoot(), SWT.NONE);
		// Margin is on here, so the check box sits 5 pixels in from the group border.
		applyLayout(area, SWT.LEFT, SWT.TOP, true, true, false);
		
		autoresizeEnabled = new Button(area, SWT.CHECK);
		autoresizeEnabled.setText(UIBaseResources.editor_preferences_autoresize_enabled);
		autoresizeEnabled.setSelection(UIBasePlugin.getDefault().getPreferenceStore().getBoolean("field autoresize"));
	}

	@Override
	String getGroupTitle ()
	{
		return UIBaseResources.editor_preferences_autoresize;
	}

	@Override
	public boolean performOk ()
	{
		IPreferenceStore prefStore = UIBasePlugin.getDefault().getPreferenceStore();
		prefStore.setValue("field autoresize", autoresizeEnabled.getSelection());
		return true;
	}
	
	@Override
	protected void performDefaults ()
	{
		IPreferenceStore prefStore = UIBasePlugin.getDefault().getPreferenceStore();
		boolean autoresize = prefStore.getDefaultBoolean("field autoresize");
		// Only the check box changes; the store keeps its old value until performOk writes the
		// selection.
		autoresizeEnabled.setSelection(autoresize);
	}
}
