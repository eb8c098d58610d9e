package com.torvevia.crystalreports.designer.core.text;

import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.PropertyValidator;
import com.torvevia.crystalreports.designer.core.property.ResourceMessage;

/**
 * PropertyValue used for left indent paragraph attribute.
 */
class TextEditingLeftIndentParagraphPropertyValue extends TextEditingParagraphPropertyValue
{
	/**
	 * Constructor of <code>TextEditingLeftIndentParagraphPropertyValue</code>
	 * 
	 * @param descriptor
	 *            the property descriptor used to create this property value.
	 * @param name
	 *            the name of the property.
	 * @param textSelection
	 *            documenteditor text selection used to get and set values
	 * @param isReadOnly
	 *            whether or not this property is read only.
	 * @param propertyConverter
	 *            the property limit converter for converting property values passed to and from this property.
	 */
	protected TextEditingLeftIndentParagraphPropertyValue(PropertyIdentifier descriptor,
			Object name, TextEditingSelection textSelection,
			boolean isReadOnly,
			TextEditingPropertyConverter propertyConverter)
	{
		super( descriptor, name, textSelection, isReadOnly, propertyConverter );
	}

	/**
	 * @see com.torvevia.crystalreports.designer.core.property.PropertyValue#isValid(java.lang.Object)
	 */
	@Override
	public ResourceMessage isValid(Object value)
	{
		// A null value produces no validation message.
		if (value == null)
			return null;
		int width = this.textSelection.getTextElementWidth();
		int minFirstLineIndent = 0;
		int maxFirstLineIndent = 0;
		int rightIndent = 0;

		// maximum and minimum FirstLine indent can be used
		// to determinate the minimum and the maximum LeftIndent.
		Float maxFirstLine = this.textSelection.getMaxFirstLineIndent();
		Float minFirstLine = this.textSelection.getMinFirstLineIndent();
		// Both first line limits are converted from Float to Integer property units. The assert is
		// checked only with -ea.
		Object convertedValue = this.propertyConverter.convertGetValue( minFirstLine );
		assert ( convertedValue instanceof Integer );
		minFirstLineIndent = ((Integer) convertedValue).intValue();
		convertedValue = this.propertyConverter.convertGetValue( maxFirstLine );
		assert ( convertedValue instanceof Integer );
		maxFirstLineIndent = ((Integer) convertedValue).intValue();

		// The right indent is needed for setting the maximum
		// boundary
		Float maxRightIndent = this.textSelection.getMaxRightIndent();
		convertedValue = this.propertyConverter.convertGetValue( maxRightIndent );
		assert ( convertedValue instanceof Integer );
		rightIndent = ((Integer) convertedValue).intValue();

		// The lower bound is the size of a negative min first line indent, otherwise 0. The upper
		// bound is width - maxFirstLine - rightIndent. For example, width 500, min first -30, max
		// first 40 and right 50 give [30, 410].
		return PropertyValidator.isBetween( value, ((minFirstLineIndent < 0) ? -minFirstLineIndent : 0.0F), true, width
				- maxFirstLineIndent - rightIndent, true, false );
	}

}
