/*
 * Collects preference sections and forwards the page's OK, restore-defaults and dispose actions to
 * each of them in registration order. The store it hands out is the UIBase plugin's preference
 * store.
 */
package com.torvevia.crystalreports.designer.uibase.prefs;

import com.torvevia.crystalreports.designer.uibase.UIBasePlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public abstract class AbstractEditorPreferencesPage extends PreferencePage implements IWorkbenchPreferencePage
{

	private List<AbstractEditorPreferences> preferences = new ArrayList<AbstractEditorPreferences>();

	protected void add(AbstractEditorPreferences prefs)
	{
		// Called from the AbstractEditorPreferences constructor, so every section built with this
		// page is listed here.
		this.preferences.add(prefs);
	}

	/**
	 * Implements IWorkbenchPreferencePage
	 */
	public void init (IWorkbench workbench)
	{
	}
	
	/**
	 * @see org.eclipse.jface.preference.PreferencePage#dispose()
	 */
	@Override
	public void dispose ()
	{
		for (int i = 0; i < preferences.size(); i++)
		{
			preferences.get(i).dispose();
		}
		// The list is released after every section is disposed; the page does no further
		// forwarding after this.
		preferences = null;
		super.dispose();
	}
	
	protected void performDefaults()
	{
		for (int i = 0; i < preferences.size(); i++)
		{
			preferences.get(i).performDefaults();
		}
	}

	@Override
	public boolean performOk()
	{
		boolean ret = true;
		for (int i = 0; i < preferences.size(); i++)
		{
			// The non-short-circuit &= runs every section's performOk even after one returns
			// false. For example, results true, false, true leave ret false, and then
			// super.performOk is not called.
			ret &= preferences.get(i).performOk();
		}
		return ret && super.performOk();
	}
	
	/**
	 * @return the {@link IPreferenceStore} used by this page.
	 */
	public IPreferenceStore getPreferenceStore()
	{
		return UIBasePlugin.getDefault().getPreferenceStore();
	}
}
