package com.torvevia.crystalreports.designer.core.data;

import com.torvevia.crystalreports.designer.core.elements.ElementImageID;
import com.torvevia.crystalreports.designer.core.util.ImageID;

import java.util.ArrayList;
import java.util.List;

/**
 * A catalog or schema of a database, holding its schemas or tables.
 */
public class DatabaseCatalogCategory extends DatabaseCatalogItem
{
	private final List<DatabaseCatalogItem> children = new ArrayList<DatabaseCatalogItem>();

	DatabaseCatalogCategory(String name, DatabaseCatalogItem parent)
	{
		super(name, parent);
	}

	@Override
	public List<DatabaseCatalogItem> getChildren()
	{
		// The live list: getCategory and getCatalogs add to it directly.
		return children;
	}

	@Override
	public ImageID getImageID()
	{
		return ElementImageID.database;
	}

	/**
	 * @return the category of the name among the items, added to them when missing
	 */
	static DatabaseCatalogCategory getCategory(List<DatabaseCatalogItem> items, String categoryName, DatabaseCatalogItem parent)
	{
		for (DatabaseCatalogItem item : items)
		{
			// Only a category matches, and the compare is case sensitive: "Sales" and "SALES" make
			// two categories.
			if (item instanceof DatabaseCatalogCategory && item.getName().equals(categoryName))
			{
				return (DatabaseCatalogCategory) item;
			}
		}
		DatabaseCatalogCategory category = new DatabaseCatalogCategory(categoryName, parent);
		// A new category goes to the end, so categories keep the order they were first met.
		items.add(category);
		return category;
	}
}
