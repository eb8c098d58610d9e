package com.torvevia.crystalreports.designer.core.formula;

import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;

/**
 * A field of the report offered in a formula; the template is the field's formula form.
 */
public class ReportFieldElementEntry extends AbstractWordEntry {

	private final FieldElement field;

	public ReportFieldElementEntry(FieldElement field) {
		// Shown by display name and described by its type; caret offset 0 leaves the caret at the
		// end of the inserted form.
		super(field.getDisplayName(), field.getTypeAsString(), field.getFormulaForm(), 0, FIELD);
		this.field = field;
	}

	public FieldElement getFieldElement() {
		return field;
	}
}
