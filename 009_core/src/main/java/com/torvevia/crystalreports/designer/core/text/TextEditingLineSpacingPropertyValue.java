/*
 * Presents the line spacing of the selected paragraphs as one Float whose meaning depends on a
 * companion paragraph property holding the spacing type, where 1 means exact spacing and any other
 * value means multiple spacing. Multiple spacing lives in the Swing StyleConstants.LineSpacing
 * attribute and is converted through TextElementHelper in both directions, while exact spacing is
 * kept raw under the "exactLineSpacing" key. Both getValue and setValue read the type first, so
 * when switching modes the companion type should be set before the spacing value.
 */
package com.torvevia.crystalreports.designer.core.text;

import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.dranetor.sdk.occa.report.definition.LineSpacingType;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

class TextEditingLineSpacingPropertyValue extends TextEditingPropertyValueBase {

	/**
	 * Companion property read on every get and set to decide which attribute carries the spacing.
	 */
	private TextEditingParagraphPropertyValue lineSpacingTypeValue;

	protected TextEditingLineSpacingPropertyValue(PropertyIdentifier descriptor, TextEditingSelection textSelection, TextEditingParagraphPropertyValue lineSpacingTypeValue) {
		this(descriptor, textSelection, lineSpacingTypeValue, false);
	}

	protected TextEditingLineSpacingPropertyValue(PropertyIdentifier descriptor, TextEditingSelection textSelection, TextEditingParagraphPropertyValue lineSpacingTypeValue, boolean isReadOnly) {
		super(descriptor, textSelection, isReadOnly);

		this.lineSpacingTypeValue = lineSpacingTypeValue;
	}

	public Object getValue() {

		AttributeSet selectionAttributes = getSelectionAttributes();

		Object lValue = this.lineSpacingTypeValue.getValue();

		// Without a known type the spacing cannot be interpreted, so the property reports no
		// value.
		if (lValue == null) {
			return null;
		}

		Integer type = (Integer) lValue;

		LineSpacingType lineSpacingType = LineSpacingType.multipleSpacing;
		if (type != null && type.intValue() == 1) {
			lineSpacingType = LineSpacingType.exactSpacing;
		}

		if (lineSpacingType.equals(LineSpacingType.multipleSpacing)) {
			Object value = selectionAttributes.getAttribute(StyleConstants.LineSpacing);

			// The helper's empty-attribute marker maps to null, the same as
			// TextEditingPropertyValue does.
			if (value == TextElementHelper.EMPTY_ATTRIBUTE_VALUE) {
				return null;
			}

			assert (value instanceof Float);

			double val = ((Float) value).doubleValue();
			// The stored attribute is not the user-facing multiplier; it is converted back before
			// returning.
			val = TextElementHelper.convertAttributeToRealLineSpacing(val);

			return (Float) (float) val;

		} else {
			Object value = selectionAttributes.getAttribute("exactLineSpacing");

			if (value == TextElementHelper.EMPTY_ATTRIBUTE_VALUE) {
				return null;
			}

			// The exact value goes back unconverted, matching how setValue stores it.
			return value;
		}

	}

	public void setValue(Object value) {

		// ReadOnly not read
		if (isReadOnly()) {
			return;
		}

		SimpleAttributeSet attr = new SimpleAttributeSet();

		// Unlike getValue, a null type here falls back to multiple spacing instead of aborting.
		Integer type = (Integer) lineSpacingTypeValue.getValue();
		LineSpacingType lineSpacingType = LineSpacingType.multipleSpacing;
		if (type != null && type.intValue() == 1) {
			lineSpacingType = LineSpacingType.exactSpacing;
		}

		assert (value instanceof Float);

		double lineSpacing = ((Float) value).doubleValue();

		if (lineSpacingType.equals(LineSpacingType.multipleSpacing)) {
			lineSpacing = TextElementHelper.convertRealToAttributeLineSpacing(lineSpacing);
			StyleConstants.setLineSpacing(attr, (float) lineSpacing);
			// Both keys are written on every set and the unused one is zeroed, so the paragraph
			// never keeps a stale value from the other mode.
			attr.addAttribute("exactLineSpacing", (Float) 0f);
		} else {
			StyleConstants.setLineSpacing(attr, 0f);
			attr.addAttribute("exactLineSpacing", (Float) (float) lineSpacing);
		}

		setSelectionAttributes(attr);
	}

	protected AttributeSet getSelectionAttributes() {
		return textSelection.getSelectionParagraphAttributes();
	}

	protected void setSelectionAttributes(AttributeSet attr) {
		textSelection.setParagraphAttributes(attr);
	}

}
