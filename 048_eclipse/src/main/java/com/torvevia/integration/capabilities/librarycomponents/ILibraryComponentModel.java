package com.torvevia.integration.capabilities.librarycomponents;

import java.util.List;
import java.util.Map;

/**
 * The properties of a library component (a viewer tag, for one), by category.
 */
public interface ILibraryComponentModel {

	/**
	 * The PropertyCategory list, in display order.
	 */
	List getPropertiesList();

	/**
	 * Every property of every category, by property name.
	 */
	Map getPropertiesMap();
}
