/*
 * Builds a new default property model for the page viewer, with identification, appearance,
 * behaviour and toolbar categories, each filled with typed properties and added in that order. The
 * category display names come from the shared string bundle through category, which
 * DHTMLPartViewer also uses. Each call creates new properties, so changing current values on one
 * model leaves later models at their defaults.
 */
package com.torvevia.integration.capabilities.librarycomponents.jsp.crystalreports;

import com.torvevia.integration.capabilities.librarycomponents.ILibraryComponentModel;
import com.torvevia.integration.capabilities.librarycomponents.LibraryComponentModel;
import com.torvevia.integration.capabilities.librarycomponents.model.Property;
import com.torvevia.integration.capabilities.librarycomponents.model.PropertyCategory;
import com.torvevia.integration.capabilities.librarycomponents.model.PropertyType;
import com.torvevia.integration.shared.CommonStrings;
import com.torvevia.integration.shared.ResourceManager;

/**
 * The page viewer JSP component: a whole report page by page.
 */
public class DHTMLPageViewer {

	/**
	 * A new model holding the default values.
	 */
	public ILibraryComponentModel getModel() {
		LibraryComponentModel model = new LibraryComponentModel();

		// The order in which categories are added matters: JSPTagGenerator walks getPropertiesList
		// in order, so this order sets the order of the generated attributes and setter calls.
		PropertyCategory identification = category(CommonStrings.IDENTIFICATION);
		identification.addProperty(new Property("name", PropertyType.stringType, "pageViewer")); //$NON-NLS-1$ //$NON-NLS-2$
		model.addCategory(identification);

		PropertyCategory appearance = category(CommonStrings.APPEARANCE);
		// An empty styleSheet counts as unset, because code generation skips empty text. No
		// styleSheet attribute is written until a value is given.
		appearance.addProperty(new Property("styleSheet", PropertyType.stringType, "")); //$NON-NLS-1$ //$NON-NLS-2$
		appearance.addProperty(new Property("top", PropertyType.integerType, Integer.valueOf(0))); //$NON-NLS-1$
		appearance.addProperty(new Property("left", PropertyType.integerType, Integer.valueOf(0))); //$NON-NLS-1$
		model.addCategory(appearance);

		PropertyCategory behaviour = category(CommonStrings.BEHAVIOUR);
		behaviour.addProperty(new Property("isOwnPage", PropertyType.booleanType, Boolean.TRUE)); //$NON-NLS-1$
		behaviour.addProperty(new Property("printMode", PropertyType.multiValueType, "PDF")); //$NON-NLS-1$ //$NON-NLS-2$
		behaviour.addProperty(new Property("reuseParameterValuesOnRefresh", PropertyType.booleanType, Boolean.FALSE)); //$NON-NLS-1$
		model.addCategory(behaviour);

		PropertyCategory toolbar = category(CommonStrings.TOOLBAR);
		toolbar.addProperty(new Property("displayToolbar", PropertyType.booleanType, Boolean.TRUE)); //$NON-NLS-1$
		toolbar.addProperty(new Property("toolPanelViewType", PropertyType.multiValueType, "GroupTree")); //$NON-NLS-1$ //$NON-NLS-2$
		// toolPanelWidth 200 goes with toolPanelWidthUnit, so together they give 200 pixels.
		toolbar.addProperty(new Property("toolPanelWidth", PropertyType.integerType, Integer.valueOf(200))); //$NON-NLS-1$
		toolbar.addProperty(new Property("toolPanelWidthUnit", PropertyType.multiValueType, "pixel")); //$NON-NLS-1$ //$NON-NLS-2$
		model.addCategory(toolbar);

		return model;
	}

	/**
	 * Package-private so that DHTMLPartViewer can share it. A key missing from the bundle comes
	 * back unchanged as the display name, for example "toolbar".
	 */
	static PropertyCategory category(String key) {
		return new PropertyCategory(ResourceManager.getString(CommonStrings.COMMON_STRINGS, key));
	}
}
