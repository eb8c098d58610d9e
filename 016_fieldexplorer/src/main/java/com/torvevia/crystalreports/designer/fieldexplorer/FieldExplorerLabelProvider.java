package com.torvevia.crystalreports.designer.fieldexplorer;

import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldHelper;
import com.torvevia.crystalreports.designer.uibase.ElementLabelProvider;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Renders elements in a tree for display in the field explorer.
 * 
 */
class FieldExplorerLabelProvider extends LabelProvider {
	/**
	 * Defaults to showing types, so field labels start as type-and-length strings rather than bare
	 * names.
	 */
	private boolean showDataTypes = true;

	/**
	 * Sets whether the fields show type information also.
	 * 
	 * @param showFieldTypes
	 *            if true, the provider will render field names plus additional
	 *            type information
	 */
	void showFieldTypes(boolean showFieldTypes) {
		showDataTypes = showFieldTypes;
	}

	/**
	 * Returns whether the labels should display data types.
	 * 
	 * @return whether the labels should display data types
	 */
	boolean isShowFieldTypes() {
		return showDataTypes;
	}

	/**
	 * Returns the image to display for an object.
	 * 
	 * @param object
	 *            an object in the tree
	 * @return an image for that object
	 */
	public Image getImage(Object object) {
		return ElementLabelProvider.getInstance().getImage(object);
	}

	/**
	 * Returns the string to display for an object.
	 * 
	 * @param object
	 *            an object in the tree
	 * @return a string for that object
	 */
	public String getText(Object object) {
		// Only field elements switch between type text and display name; everything else uses the
		// shared element labels.
		if (!(object instanceof FieldElement))
			return ElementLabelProvider.getInstance().getText(object);

		FieldElement fieldElement = (FieldElement) object;

		if (showDataTypes) {
			return FieldHelper.getTypeAndLengthString(fieldElement);
		}

		return fieldElement.getDisplayName();
	}
}
