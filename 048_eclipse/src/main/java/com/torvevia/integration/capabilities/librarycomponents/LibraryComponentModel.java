/*
 * Keeps property categories in the order they are added and, on request, flattens their properties
 * into a map keyed by property name. The map is rebuilt on each call.
 */
package com.torvevia.integration.capabilities.librarycomponents;

import com.torvevia.integration.capabilities.librarycomponents.model.Property;
import com.torvevia.integration.capabilities.librarycomponents.model.PropertyCategory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A component model made of property categories.
 */
public class LibraryComponentModel implements ILibraryComponentModel {

	private final List<PropertyCategory> categories = new ArrayList<PropertyCategory>();

	public void addCategory(PropertyCategory category) {
		categories.add(category);
	}

	public List getPropertiesList() {
		return categories;
	}

	public Map getPropertiesMap() {
		// A LinkedHashMap keeps the category-then-property order. If a name appears twice, the
		// entry keeps its first position but holds the later property.
		Map<String, Property> map = new LinkedHashMap<String, Property>();
		for (PropertyCategory category : categories) {
			for (int i = 0; i < category.getNumberOfProperties(); i++) {
				map.put(category.getPropertyAt(i).getName(), category.getPropertyAt(i));
			}
		}
		return map;
	}
}
