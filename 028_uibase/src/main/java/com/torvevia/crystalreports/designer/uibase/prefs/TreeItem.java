package com.torvevia.crystalreports.designer.uibase.prefs;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the preference tree shown by {@link ColorPreferencesWithViewer}: a named group whose
 * children are saved and restored with it. A plain node holds no value of its own, so it is not
 * valid for editing.
 */
public class TreeItem
{
	private final String name;
	private final List<TreeItem> children = new ArrayList<TreeItem>();

	public TreeItem(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public List<TreeItem> getChildren()
	{
		// This is the live list: adding to it is how the tree is built.
		return children;
	}

	/** Whether the item holds a value the page can edit. */
	public boolean isValid()
	{
		return false;
	}

	/** Stores this item's value and its children's. */
	public void save()
	{
		// A plain node stores nothing itself. Children save in list order, each one with its whole
		// subtree.
		for (TreeItem child : children)
			child.save();
	}

	/** Puts back the default value of this item and its children. */
	public void restoreDefault()
	{
		for (TreeItem child : children)
			child.restoreDefault();
	}
}
