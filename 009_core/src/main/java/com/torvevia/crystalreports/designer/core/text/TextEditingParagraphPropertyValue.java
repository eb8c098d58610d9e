/*
 * Binds the generic attribute-backed property to paragraph-level attributes, reading through
 * getSelectionParagraphAttributes and writing through setParagraphAttributes. The protected
 * constructor gives a writable property with the pass-through converter and no dependent
 * properties.
 */
package com.torvevia.crystalreports.designer.core.text;

import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;

import javax.swing.text.AttributeSet;

public class TextEditingParagraphPropertyValue extends TextEditingPropertyValue {

	protected TextEditingParagraphPropertyValue(PropertyIdentifier descriptor, Object name, TextEditingSelection textSelection) {
		super(descriptor, name, textSelection);
	}

	public TextEditingParagraphPropertyValue(PropertyIdentifier descriptor, Object name, TextEditingSelection textSelection, boolean isReadOnly, TextEditingPropertyConverter propertyConverter) {
		super(descriptor, name, textSelection, isReadOnly, propertyConverter);
	}

	protected AttributeSet getSelectionAttributes() {
		return textSelection.getSelectionParagraphAttributes();
	}

	protected void setSelectionAttributes(AttributeSet attr) {
		textSelection.setParagraphAttributes(attr);
	}

}
