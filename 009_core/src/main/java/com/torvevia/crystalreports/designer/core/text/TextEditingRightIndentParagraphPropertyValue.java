/*
 * Validates a paragraph right indent against the room left in the text element after the left
 * indent and first-line indent. Storage and conversion are inherited unchanged; only isValid is
 * overridden.
 */
package com.torvevia.crystalreports.designer.core.text;

import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.PropertyValidator;
import com.torvevia.crystalreports.designer.core.property.ResourceMessage;

class TextEditingRightIndentParagraphPropertyValue extends TextEditingParagraphPropertyValue {

	protected TextEditingRightIndentParagraphPropertyValue(PropertyIdentifier descriptor, Object name, TextEditingSelection textSelection, boolean isReadOnly,
			TextEditingPropertyConverter propertyConverter) {
		super(descriptor, name, textSelection, isReadOnly, propertyConverter);

	}

	/*
	 * (non-Javadoc)
	 * @see com.torvevia.crystalreports.designer.core.property.IPropertyValue#isValid(java.lang.Object)
	 */
	public ResourceMessage isValid(Object value) {
		// Null is accepted without checking the indents.
		if (value == null) {
			return null;
		}

		//check right indent (The right indent + left indent + non-negative first line indent should not be greater than maxWidth)
		//get maxWidth
		int width = this.textSelection.getTextElementWidth();

		int firstLineIndent = 0;
		int leftIndent = 0;

		// When getFirstLineIndent returns null, the bound is computed from getMaxFirstLineIndent
		// instead; the left indent is handled the same way.
		Float indent = this.textSelection.getFirstLineIndent();
		if (indent == null) {
			indent = this.textSelection.getMaxFirstLineIndent();
		}
		// The indents pass through this property's own converter, which must yield Integer, so
		// they end up in the same units as the value under test.
		Object convertedValue = propertyConverter.convertGetValue(indent);
		assert (convertedValue instanceof Integer);
		firstLineIndent = (Integer) convertedValue;
		// A negative first-line indent is clamped to 0 and never widens the bound, while the left
		// indent is used unclamped.
		firstLineIndent = Math.max(firstLineIndent, 0);

		indent = this.textSelection.getLeftIndent();
		if (indent == null) {
			indent = this.textSelection.getMaxLeftIndent();
		}
		convertedValue = propertyConverter.convertGetValue(indent);
		assert (convertedValue instanceof Integer);
		leftIndent = (Integer) convertedValue;

		// Example: width 7200, first-line indent -200 clamped to 0, and left indent 720 allow
		// values between 0 and 6480.
		return PropertyValidator.isBetween(value, 0f, true, width - firstLineIndent - leftIndent, true, false);
	}

}
