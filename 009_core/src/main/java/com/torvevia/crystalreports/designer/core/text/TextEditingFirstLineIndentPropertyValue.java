package com.torvevia.crystalreports.designer.core.text;

import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.PropertyValidator;
import com.torvevia.crystalreports.designer.core.property.ResourceMessage;

/**
 * Property value that represents first line indent attribute of the currently selected text.
 */
class TextEditingFirstLineIndentPropertyValue extends TextEditingParagraphPropertyValue
{
	/**
	 * Constructor of <code>TextEditingFirstLineIndentPropertyValue</code>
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
	protected TextEditingFirstLineIndentPropertyValue(PropertyIdentifier descriptor,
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
		int maxLeftIndentValue = 0;
		int minLeftIndentValue = 0;
		int rightIndent = 0;

		// retrieve min and max left indent values from document editor
		Float maxLeftindent = this.textSelection.getMaxLeftIndent();
		Float minLeftindent = this.textSelection.getMinLeftIndent();
		// The converter turns the document's Float indent into an Integer in property units. The
		// assert is checked only with -ea; otherwise a non-Integer fails at the cast.
		Object convertedValue = this.propertyConverter.convertGetValue( maxLeftindent );
		assert ( convertedValue instanceof Integer );
		maxLeftIndentValue = ((Integer) convertedValue).intValue();
		convertedValue = this.propertyConverter.convertGetValue( minLeftindent );
		assert ( convertedValue instanceof Integer );
		minLeftIndentValue = ((Integer) convertedValue).intValue();

		// right indent is needed to be sure
		// that first line is smaller than the right boundary
		Float maxRightindent = this.textSelection.getMaxRightIndent();
		convertedValue = this.propertyConverter.convertGetValue( maxRightindent );
		assert ( convertedValue instanceof Integer );
		rightIndent = ((Integer) convertedValue).intValue();

		// Allowed range is [-minLeftIndent, width - maxLeftIndent - rightIndent], both ends
		// inclusive. For example, width 500, max left 100, right 50 and min left 20 give [-20,
		// 350].
		return PropertyValidator.isBetween( value, -minLeftIndentValue, true, width - maxLeftIndentValue
				- rightIndent, true, false );
	}

}
