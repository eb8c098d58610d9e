package com.torvevia.crystalreports.designer.core.data;

import com.torvevia.crystalreports.designer.core.util.ImageID;

import java.util.List;

/**
 * An item of a database's catalog as a connection explorer lists it: a category (catalog or
 * schema) or a table.
 */
public abstract class DatabaseCatalogItem
{
	/**
	 * Name and parent are fixed at construction.
	 */
	private final String name;
	private final DatabaseCatalogItem parent;

	/**
	 * Package-private, so every subclass must live in this package.
	 */
	DatabaseCatalogItem(String name, DatabaseCatalogItem parent)
	{
		this.name = name;
		this.parent = parent;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * @return the category holding this item, or null at the top
	 */
	public DatabaseCatalogItem getParent()
	{
		return parent;
	}

	public abstract List<DatabaseCatalogItem> getChildren();

	public abstract ImageID getImageID();

	@Override
	public String toString()
	{
		return name;
	}
}
