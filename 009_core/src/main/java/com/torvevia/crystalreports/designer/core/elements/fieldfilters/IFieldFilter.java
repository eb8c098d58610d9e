package com.torvevia.crystalreports.designer.core.elements.fieldfilters;

import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;

/**
 * Decides which fields may be picked for a use.
 */
public interface IFieldFilter {

	/**
	 * True to offer the field. DefaultFields treats a null filter as allowing every field.
	 */
	boolean isAllowed(FieldElement field);
}
