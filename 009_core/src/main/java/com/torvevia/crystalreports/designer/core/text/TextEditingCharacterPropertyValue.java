package com.torvevia.crystalreports.designer.core.text;

import com.torvevia.crystalreports.designer.core.property.IValidator;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;

import javax.swing.text.AttributeSet;

/**
 * Property value that represents a character attribute of the currently selected text.
 */
public class TextEditingCharacterPropertyValue extends TextEditingPropertyValue
{

	/**
	 * Stays true unless the four-argument constructor sets it. Every other constructor leaves it
	 * true.
	 */
	private boolean	visible	= true;

	/**
	 * Constructor of <code>TextEditingCharacterPropertyValue</code>
	 * 
	 * @param descriptor
	 *            the property descriptor used to create this property value.
	 * @param name
	 *            the name of the property.
	 * @param textSelection
	 *            documenteditor text selection used to get and set values
	 */
	public TextEditingCharacterPropertyValue(PropertyIdentifier descriptor,
			Object name, TextEditingSelection textSelection)
	{
		// Delegates with the property visible.
		this( descriptor, name, textSelection, true );
	}

	public TextEditingCharacterPropertyValue(PropertyIdentifier descriptor,
			Object name, TextEditingSelection textSelection, boolean isVisible)
	{
		super( descriptor, name, textSelection );
		this.visible = isVisible;
	}

	/**
	 * Constructor of <code>TextEditingCharacterPropertyValue</code>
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
	protected TextEditingCharacterPropertyValue(PropertyIdentifier descriptor,
			Object name, TextEditingSelection textSelection,
			boolean isReadOnly,
			TextEditingPropertyConverter propertyConverter)
	{
		// Passes false for hasDependingProperties.
		super( descriptor, name, textSelection, isReadOnly, false,
				propertyConverter );
	}

	/**
	 * Constructor of <code>TextEditingCharacterPropertyValue</code>
	 * 
	 * @param descriptor
	 *            the property descriptor used to create this property value.
	 * @param name
	 *            the name of the property.
	 * @param textSelection
	 *            documenteditor text selection used to get and set values
	 * @param isReadOnly
	 *            whether or not this property is read only.
	 * @param hasDependingProperties
	 *            whether or not changing this property can affect other properties (example: margins).
	 * @param propertyConverter
	 *            the property limit converter for converting property values passed to and from this property.
	 */
	protected TextEditingCharacterPropertyValue(PropertyIdentifier descriptor,
			Object name, TextEditingSelection textSelection,
			boolean isReadOnly, boolean hasDependingProperties,
			TextEditingPropertyConverter propertyConverter)
	{
		super( descriptor, name, textSelection, isReadOnly,
				hasDependingProperties, propertyConverter );
	}

	/**
	 * Constructor of <code>TextEditingCharacterPropertyValue</code>
	 * 
	 * @param descriptor
	 *            the property descriptor used to create this property value.
	 * @param name
	 *            the name of the property.
	 * @param textSelection
	 *            documenteditor text selection used to get and set values
	 * @param validator
	 *            the validator used to warn user of potential valid data input by setting a message in the wizard
	 *            dialog.
	 */
	protected TextEditingCharacterPropertyValue(PropertyIdentifier descriptor,
			String name, TextEditingSelection textSelection, IValidator validator)
	{
		this( descriptor, name, textSelection );
		// The validator is set after the delegated constructor chain has finished.
		setValidator( validator );
	}

	/**
	 * Constructor of <code>TextEditingCharacterPropertyValue</code>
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
	 * @param validator
	 *            the validator used to warn user of potential valid data input by setting a message in the wizard
	 *            dialog.
	 */
	public TextEditingCharacterPropertyValue(PropertyIdentifier descriptor,
			String name, TextEditingSelection textSelection,
			boolean isReadOnly,
			TextEditingPropertyConverter propertyConverter,
			IValidator validator)
	{
		this( descriptor, name, textSelection, isReadOnly, propertyConverter );
		setValidator( validator );
	}

	/**
	 * @see com.torvevia.crystalreports.designer.core.text.TextEditingPropertyValue#getSelectionAttributes()
	 */
	@Override
	protected AttributeSet getSelectionAttributes()
	{
		// Reads character-level attributes of the selection, not paragraph attributes.
		return this.textSelection.getSelectionCharacterAttributes();
	}

	/**
	 * @see com.torvevia.crystalreports.designer.core.text.TextEditingPropertyValue#setSelectionAttributes(javax.swing.text.AttributeSet)
	 */
	@Override
	protected void setSelectionAttributes(AttributeSet attr)
	{
		// Applies the attributes at character level to the selected text.
		this.textSelection.setCharacterAttributes( attr );
	}

	/**
	 * @see com.torvevia.crystalreports.designer.core.property.PropertyValue#isVisible()
	 */
	@Override
	public boolean isVisible()
	{
		// Returns this flag instead of the inherited visibility.
		return this.visible;
	}

}
