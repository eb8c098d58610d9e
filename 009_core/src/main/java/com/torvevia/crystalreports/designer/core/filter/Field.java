package com.torvevia.crystalreports.designer.core.filter;

import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;

/**
 * The field a condition tests.
 */
public final class Field extends AbstractFilterItem {

	private FieldElement element;

	public Field(FieldElement element) {
		this.element = element;
	}

	public FieldElement getElement() {
		return element;
	}

	public void setElement(FieldElement element) {
		FieldElement old = this.element;
		this.element = element;
		firePropertyChange(CHANGED, old, element);
	}

	/**
	 * @return the field's formula form, or null for no field
	 */
	public String getFormulaForm() {
		// Returns null when there is no element, so conditions without a field compare as the same
		// field in hasContents.
		return element == null ? null : element.getFormulaForm();
	}

	@Override
	public String toString() {
		// Having no field is shown as an empty text rather than as null.
		return element == null ? "" : element.getDisplayName(); //$NON-NLS-1$
	}
}
