/*
 * Persists the flyout palette's dock location, state and width as integers in the UI base plugin's
 * preference store. Every instance made by the factory therefore reads and writes the same values.
 * Each getter and setter maps directly onto one key, and nothing is cached here, so a change made
 * through one instance is seen by all the others at once.
 */
package com.torvevia.crystalreports.designer.reportviewlib;

import com.torvevia.crystalreports.designer.uibase.UIBasePlugin;

import org.eclipse.gef.ui.palette.FlyoutPaletteComposite;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * The flyout palette's dock location, state and width, kept in the designer's preference store so
 * every report view shares them across sessions.
 */
public class PalettePreferences implements FlyoutPaletteComposite.FlyoutPreferences
{
	/**
	 * The keys the three values are saved under; renaming one loses the value already stored under
	 * the old key.
	 */
	private static final String PALETTE_DOCK_LOCATION = "org.eclipse.gef.pdock"; //$NON-NLS-1$
	private static final String PALETTE_SIZE = "org.eclipse.gef.psize"; //$NON-NLS-1$
	private static final String PALETTE_STATE = "org.eclipse.gef.pstate"; //$NON-NLS-1$

	private final IPreferenceStore store;

	public static FlyoutPaletteComposite.FlyoutPreferences createPalettePreferences()
	{
		return new PalettePreferences(UIBasePlugin.getDefault().getPreferenceStore());
	}

	private PalettePreferences(IPreferenceStore store)
	{
		this.store = store;
	}

	/**
	 * Until a value or a default has been stored under the key, the JFace store returns 0.
	 */
	public int getDockLocation()
	{
		return store.getInt(PALETTE_DOCK_LOCATION);
	}

	public int getPaletteState()
	{
		return store.getInt(PALETTE_STATE);
	}

	public int getPaletteWidth()
	{
		return store.getInt(PALETTE_SIZE);
	}

	public void setDockLocation(int location)
	{
		store.setValue(PALETTE_DOCK_LOCATION, location);
	}

	public void setPaletteState(int state)
	{
		store.setValue(PALETTE_STATE, state);
	}

	public void setPaletteWidth(int width)
	{
		store.setValue(PALETTE_SIZE, width);
	}
}
