/*
 * Builds a new default property model for the parts viewer, with identification, appearance and
 * behaviour categories, using the page viewer's helper for the category names. Compared with the
 * page viewer, it adds a title property and has no printMode and no toolbar category.
 */
package com.torvevia.integration.capabilities.librarycomponents.jsp.crystalreports;

import com.torvevia.integration.capabilities.librarycomponents.ILibraryComponentModel;
import com.torvevia.integration.capabilities.librarycomponents.LibraryComponentModel;
import com.torvevia.integration.capabilities.librarycomponents.model.Property;
import com.torvevia.integration.capabilities.librarycomponents.model.PropertyCategory;
import com.torvevia.integration.capabilities.librarycomponents.model.PropertyType;
import com.torvevia.integration.shared.CommonStrings;

/**
 * The parts viewer JSP component: chosen parts of a report.
 */
public class DHTMLPartViewer {

	/**
	 * A new model holding the default values.
	 */
	public ILibraryComponentModel getModel() {
		LibraryComponentModel model = new LibraryComponentModel();

		// DHTMLPageViewer.category is package-private, so this class has to stay in the same
		// package.
		PropertyCategory identification = DHTMLPageViewer.category(CommonStrings.IDENTIFICATION);
		identification.addProperty(new Property("name", PropertyType.stringType, "partsViewer")); //$NON-NLS-1$ //$NON-NLS-2$
		model.addCategory(identification);

		PropertyCategory appearance = DHTMLPageViewer.category(CommonStrings.APPEARANCE);
		// title and styleSheet default to empty text, which code generation treats as unset and
		// leaves out of the output.
		appearance.addProperty(new Property("title", PropertyType.stringType, "")); //$NON-NLS-1$ //$NON-NLS-2$
		appearance.addProperty(new Property("styleSheet", PropertyType.stringType, "")); //$NON-NLS-1$ //$NON-NLS-2$
		appearance.addProperty(new Property("top", PropertyType.integerType, Integer.valueOf(0))); //$NON-NLS-1$
		appearance.addProperty(new Property("left", PropertyType.integerType, Integer.valueOf(0))); //$NON-NLS-1$
		model.addCategory(appearance);

		PropertyCategory behaviour = DHTMLPageViewer.category(CommonStrings.BEHAVIOUR);
		// Booleans are stored as Boolean objects, so generated setter code writes them as bare
		// true or false literals.
		behaviour.addProperty(new Property("isOwnPage", PropertyType.booleanType, Boolean.TRUE)); //$NON-NLS-1$
		behaviour.addProperty(new Property("reuseParameterValuesOnRefresh", PropertyType.booleanType, Boolean.FALSE)); //$NON-NLS-1$
		model.addCategory(behaviour);

		return model;
	}
}
