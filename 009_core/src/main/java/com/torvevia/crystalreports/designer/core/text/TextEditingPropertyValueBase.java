/*
 * Holds the state shared by the text-editing property values: descriptor, selection, read-only and
 * dependency flags, and an optional validator. Subclasses supply getValue and setValue against the
 * selection. Validation defaults to accepting everything until setValidator installs an
 * IValidator.
 */
package com.torvevia.crystalreports.designer.core.text;

import com.torvevia.crystalreports.designer.core.property.IPropertyValue;
import com.torvevia.crystalreports.designer.core.property.IValidator;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.ResourceMessage;

import java.util.List;

public abstract class TextEditingPropertyValueBase implements IPropertyValue {

	private PropertyIdentifier descriptor;

	private boolean isReadOnly;

	/**
	 * Selection that subclasses read from and write to; the right-indent validator also reads
	 * widths and indents from it.
	 */
	protected TextEditingSelection textSelection;

	private boolean hasDependingProperties;

	/**
	 * Stays null unless setValidator installs a validator, and while null every value counts as
	 * valid.
	 */
	private IValidator validator = null;

	protected TextEditingPropertyValueBase(PropertyIdentifier descriptor, TextEditingSelection textSelection, boolean isReadOnly) {
		// This shorter constructor marks the property as having no dependent properties.
		this(descriptor, textSelection, isReadOnly, false);
	}

	protected TextEditingPropertyValueBase(PropertyIdentifier descriptor, TextEditingSelection textSelection, boolean isReadOnly, boolean hasDependingProperties) {
		this.descriptor = descriptor;
		this.textSelection = textSelection;
		this.isReadOnly = isReadOnly;
		this.hasDependingProperties = hasDependingProperties;
	}

	public boolean isReadOnly() {
		return isReadOnly;
	}

	public boolean isVisible() {
		return true;
	}

	public PropertyIdentifier getDescriptor() {
		return descriptor;
	}

	/**
	 * No fixed list of allowed values is offered for any text property.
	 */
	public List getValidValues() {
		return null;
	}

	public ResourceMessage isValid(Object value) {
		// A null result means the value is valid, and TextEditingPropertyValue.setValue relies on
		// that convention.
		return (validator == null) ? null : validator.isValid(value);
	}

	public abstract void setValue(Object value);

	/**
	 * @return true if changing the value of the property implies other properties to be recalculated
	 */
	public boolean hasDependingProperties() {
		return hasDependingProperties;
	}

	protected void setValidator(IValidator validator) {
		this.validator = validator;
	}
}
