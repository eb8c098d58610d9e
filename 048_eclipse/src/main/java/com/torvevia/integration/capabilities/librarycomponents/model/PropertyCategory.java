/*
 * A display name plus an ordered list of properties, read by index. The viewer classes build
 * these, and LibraryComponentModel flattens them.
 */
package com.torvevia.integration.capabilities.librarycomponents.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of component properties.
 */
public class PropertyCategory {

	private final String displayName;
	private final List<Property> properties = new ArrayList<Property>();

	public PropertyCategory(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void addProperty(Property property) {
		properties.add(property);
	}

	public int getNumberOfProperties() {
		return properties.size();
	}

	/**
	 * Valid indexes run from 0 to getNumberOfProperties() - 1; any other index throws
	 * IndexOutOfBoundsException.
	 */
	public Property getPropertyAt(int index) {
		return properties.get(index);
	}
}
