package com.torvevia.integration.eclipse.codegen;

import com.torvevia.integration.capabilities.librarycomponents.ILibraryComponentModel;
import com.torvevia.integration.capabilities.librarycomponents.model.Property;
import com.torvevia.integration.capabilities.librarycomponents.model.PropertyCategory;
import com.torvevia.integration.capabilities.librarycomponents.model.PropertyType;
import com.torvevia.integration.shared.utils.StringUtils;

/**
 * Turns a viewer component's properties into JSP code: the attributes of the viewer tag, or the
 * setter calls on a viewer object in scriptlet code. Properties with no value or an empty text are
 * left to the viewer's own defaults.
 */
public final class JSPTagGenerator {

	private JSPTagGenerator() {
	}

	/**
	 * The tag attributes, each preceded by a space, such as <code> isOwnPage="true"</code>.
	 */
	public static String createTaglibViewerAttributes(ILibraryComponentModel model) {
		StringBuilder attributes = new StringBuilder();
		// Every element of getPropertiesList must be a PropertyCategory; anything else throws a
		// ClassCastException.
		for (Object oCategory : model.getPropertiesList()) {
			PropertyCategory category = (PropertyCategory) oCategory;
			for (int i = 0; i < category.getNumberOfProperties(); i++) {
				Property property = category.getPropertyAt(i);
				String value = valueOf(property);
				if (value != null) {
					// Double quotes in the value become &quot; so the attribute stays closed: a"b
					// gives name="a&quot;b".
					attributes.append(' ').append(property.getName()).append("=\"") //$NON-NLS-1$
							.append(value.replace("\"", "&quot;")).append('"'); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
		return attributes.toString();
	}

	/**
	 * One setter call per line on the named viewer variable, such as
	 * <code>viewer.setOwnPage(true);</code>.
	 */
	public static String createSDKCodeViewerAttributes(ILibraryComponentModel model, String viewerVariable) {
		StringBuilder code = new StringBuilder();
		for (Object oCategory : model.getPropertiesList()) {
			PropertyCategory category = (PropertyCategory) oCategory;
			for (int i = 0; i < category.getNumberOfProperties(); i++) {
				Property property = category.getPropertyAt(i);
				String value = valueOf(property);
				if (value == null) {
					continue;
				}
				String name = property.getName();
				// a boolean property "isOwnPage" has the bean setter setOwnPage
				if (name.length() > 2 && name.startsWith("is") && Character.isUpperCase(name.charAt(2))) { //$NON-NLS-1$
					name = name.substring(2);
				}
				// Boolean and integer values are written bare. String and multi-value ones become
				// escaped Java literals: title a"b gives setTitle("a\"b").
				boolean literal = property.getType() == PropertyType.booleanType || property.getType() == PropertyType.integerType;
				code.append(viewerVariable).append(".set").append(Character.toUpperCase(name.charAt(0))).append(name.substring(1)) //$NON-NLS-1$
						.append('(').append(literal ? value : '"' + StringUtils.escapeSlashAndQuote(value) + '"').append(");\n"); //$NON-NLS-1$
			}
		}
		return code.toString();
	}

	/**
	 * Null when the value is null or its text is empty, so both generators leave that property
	 * out.
	 */
	private static String valueOf(Property property) {
		Object value = property.getCurrentValue();
		if (value == null || value.toString().length() == 0) {
			return null;
		}
		return value.toString();
	}
}
