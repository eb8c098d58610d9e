package com.torvevia.crystalreports.designer.uibase.prefs;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.swt.graphics.RGB;

/**
 * A preference tree item holding a colour kept in a preference store under a key; the colour is
 * edited in memory and written to the store on save.
 */
public class TreeColorItem extends TreeItem
{
	private final IPreferenceStore store;
	private final String key;
	private RGB color;

	public TreeColorItem(String name, IPreferenceStore store, String key)
	{
		super(name);
		this.store = store;
		this.key = key;
		// The stored colour is read once, here. Later changes to the store are not seen until a
		// new item is made.
		color = PreferenceConverter.getColor(store, key);
	}

	public RGB getColor()
	{
		return color;
	}

	public void setColor(RGB color)
	{
		this.color = color;
	}

	@Override
	public boolean isValid()
	{
		// A colour item always holds an editable value.
		return true;
	}

	@Override
	public void save()
	{
		// The colour is written to the store only here, before the children save.
		PreferenceConverter.setValue(store, key, color);
		super.save();
	}

	@Override
	public void restoreDefault()
	{
		// The default is only taken into memory and is not stored until save.
		color = PreferenceConverter.getDefaultColor(store, key);
		super.restoreDefault();
	}
}
