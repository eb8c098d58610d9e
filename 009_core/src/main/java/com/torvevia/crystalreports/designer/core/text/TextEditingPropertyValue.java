/*
 * Maps a property to one attribute key, read from and written to whatever attribute set the
 * subclass supplies. Values cross the property boundary through the converter in both directions.
 */
package com.torvevia.crystalreports.designer.core.text;

import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;

public abstract class TextEditingPropertyValue extends TextEditingPropertyValueBase {

	protected TextEditingPropertyConverter propertyConverter;

	/**
	 * Attribute key looked up in and written to the selection's attribute set; it may be a
	 * StyleConstants key or a custom key.
	 */
	private Object name;

	protected TextEditingPropertyValue(PropertyIdentifier descriptor, Object name, TextEditingSelection textSelection) {
		this(descriptor, name, textSelection, false, false, TextEditingPropertyConverters.defaultConverter);
	}

	protected TextEditingPropertyValue(PropertyIdentifier descriptor, Object name, TextEditingSelection textSelection, boolean isReadOnly, TextEditingPropertyConverter propertyConverter) {
		this(descriptor, name, textSelection, isReadOnly, false, propertyConverter);
	}

	protected TextEditingPropertyValue(PropertyIdentifier descriptor, Object name, TextEditingSelection textSelection, boolean isReadOnly, boolean hasDependingProperties,
			TextEditingPropertyConverter propertyConverter) {
		super(descriptor, textSelection, isReadOnly, hasDependingProperties);
		this.name = name;
		this.propertyConverter = propertyConverter;
	}

	public Object getValue() {

		AttributeSet selectionAttributes = getSelectionAttributes();

		// AttributeSet.getAttribute returns null for an absent key, and that null still goes to
		// the converter, so converters that accept null must handle it.
		Object value = selectionAttributes.getAttribute(name);

		// The empty marker is caught before conversion, so converters never receive it.
		if (value == TextElementHelper.EMPTY_ATTRIBUTE_VALUE) {
			return null;
		}

		return propertyConverter.convertGetValue(value);
	}

	protected abstract AttributeSet getSelectionAttributes();

	public void setValue(Object value) {
		// ReadOnly not read
		if (isReadOnly()) {
			return;
		}
		// Check validity here
		if (this.isValid(value) != null) {

			return;
		}

		SimpleAttributeSet attr = new SimpleAttributeSet();
		// Only this one key goes into the attribute set, so the subclass's set call leaves other
		// attributes alone.
		attr.addAttribute(name, propertyConverter.convertSetValue(value));

		setSelectionAttributes(attr);
	}

	protected abstract void setSelectionAttributes(AttributeSet attr);

}
