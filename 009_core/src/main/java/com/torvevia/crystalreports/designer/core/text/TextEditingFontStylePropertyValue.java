package com.torvevia.crystalreports.designer.core.text;

import com.torvevia.crystalreports.designer.core.elements.ITextPropertyManager;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;

import java.util.Arrays;
import java.util.List;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Property value that represents font style attribute of the currently selected text.
 */
class TextEditingFontStylePropertyValue extends TextEditingPropertyValueBase
{
	/**
	 * Constructor of <code>TextEditingFontStylePropertyValue</code>
	 * 
	 * @param descriptor
	 *            the property descriptor used to create this property value.
	 * @param textSelection
	 *            documenteditor text selection used to get and set values
	 */
	protected TextEditingFontStylePropertyValue(PropertyIdentifier descriptor,
			TextEditingSelection textSelection)
	{
		super( descriptor, textSelection, false );
	}

	/**
	 * Constructor of <code>TextEditingFontStylePropertyValue</code>
	 * 
	 * @param descriptor
	 *            the property descriptor used to create this property value.
	 * @param textSelection
	 *            documenteditor text selection used to get and set values
	 * @param isReadOnly
	 *            whether or not this property is read only.
	 */
	protected TextEditingFontStylePropertyValue(PropertyIdentifier descriptor,
			TextEditingSelection textSelection, boolean isReadOnly)
	{
		super( descriptor, textSelection, isReadOnly );
	}

	/**
	 * @see com.torvevia.crystalreports.designer.core.property.PropertyValue#getValue()
	 */
	public Object getValue()
	{
		AttributeSet selectionAttributes = getSelectionAttributes();
		Object boldValue = selectionAttributes.getAttribute( StyleConstants.Bold );
		Object italicValue = selectionAttributes.getAttribute( StyleConstants.Italic );

		// Compared by reference against the shared sentinel object, not by equals.
		boolean isEmptyBoldValue = ( boldValue == TextElementHelper.EMPTY_ATTRIBUTE_VALUE );
		boolean isEmptyItalicValue = ( italicValue == TextElementHelper.EMPTY_ATTRIBUTE_VALUE );

		// With both values empty there is no single style. If only one is empty, it is treated as
		// false: empty bold with italic true gives italic.
		if (isEmptyBoldValue && isEmptyItalicValue)
		{
			return null;
		}
		else if (isEmptyBoldValue)
		{
			return ITextPropertyManager.TextStyle.getTextStyle( false, ((Boolean) italicValue).booleanValue() );
		}
		else if (isEmptyItalicValue)
		{
			return ITextPropertyManager.TextStyle.getTextStyle( ((Boolean) boldValue).booleanValue(), false );
		}
		return ITextPropertyManager.TextStyle.getTextStyle( ((Boolean) boldValue).booleanValue(), ((Boolean) italicValue).booleanValue() );
	}

	/**
	 * @see com.torvevia.crystalreports.designer.core.property.PropertyValue#setValue(java.lang.Object)
	 */
	@Override
	public void setValue(Object value)
	{
		// Read-only values ignore the change without any message.
		if (isReadOnly())
		{
			return;
		}

		// Bold and italic are always both written, so applying a style replaces the previous one
		// rather than changing one flag.
		SimpleAttributeSet attr = new SimpleAttributeSet();
		// The assert is checked only with -ea. A null value fails at the switch, and a value of
		// another type fails at the cast.
		assert ( value instanceof ITextPropertyManager.TextStyle );
		switch( (ITextPropertyManager.TextStyle) value )
		{
			case regular:
				StyleConstants.setBold( attr, false );
				StyleConstants.setItalic( attr, false );
				break;

			case bold:
				StyleConstants.setBold( attr, true );
				StyleConstants.setItalic( attr, false );
				break;

			case italic:
				StyleConstants.setBold( attr, false );
				StyleConstants.setItalic( attr, true );
				break;

			case boldItalic:
				StyleConstants.setBold( attr, true );
				StyleConstants.setItalic( attr, true );
				break;

			default:
				break;
		}

		setSelectionAttributes( attr );
	}

	/**
	 * @see com.torvevia.crystalreports.designer.core.property.PropertyValue#getValidValues()
	 */
	@Override
	public List getValidValues()
	{
		// The four styles in the order shown to the user.
		return Arrays.asList( new ITextPropertyManager.TextStyle[] {
				ITextPropertyManager.TextStyle.regular,
				ITextPropertyManager.TextStyle.bold,
				ITextPropertyManager.TextStyle.italic,
				ITextPropertyManager.TextStyle.boldItalic
		} );
	}

	/**
	 * Returns the appropriate attributes (either character or paragraph) of the currently selected text
	 * 
	 * @return the current attribute set applied to the text selection
	 */
	protected AttributeSet getSelectionAttributes()
	{
		// Font style is a character attribute, so the character attributes of the selection are
		// read.
		return this.textSelection.getSelectionCharacterAttributes();
	}

	/**
	 * Applies an attribute set to the currently selected text
	 * 
	 * @param attr
	 *            the attributeset to apply to the selection.
	 */
	protected void setSelectionAttributes(AttributeSet attr)
	{
		// Applies the attributes at character level to the selected text.
		this.textSelection.setCharacterAttributes( attr );
	}

}
