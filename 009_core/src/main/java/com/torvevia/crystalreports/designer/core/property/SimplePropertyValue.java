/*
 * Keeps a property's value in a field instead of reading an element; every value is valid,
 * unlimited and visible, and a constant one refuses setValue.
 */
package com.torvevia.crystalreports.designer.core.property;

import java.util.List;

/**
 * A property value held by the object itself, with no element behind it.
 */
public class SimplePropertyValue implements IPropertyValue {

	private final IPropertyIdentifier descriptor;

	private Object value;

	private final boolean readOnly;

	/**
	 * Protected so callers pick writability through the two factories.
	 */
	protected SimplePropertyValue(IPropertyIdentifier descriptor, Object value, boolean readOnly) {
		this.descriptor = descriptor;
		this.value = value;
		this.readOnly = readOnly;
	}

	/**
	 * @return a value that can be set
	 */
	public static SimplePropertyValue createValue(IPropertyIdentifier descriptor, Object value) {
		return new SimplePropertyValue(descriptor, value, false);
	}

	/**
	 * @return a read-only value; setting it fails
	 */
	public static SimplePropertyValue createConstantValue(IPropertyIdentifier descriptor, Object value) {
		return new SimplePropertyValue(descriptor, value, true);
	}

	public IPropertyIdentifier getDescriptor() {
		return descriptor;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		if (readOnly) {
			// The message is the internal name, so a constant named "width" throws
			// UnsupportedOperationException("width").
			throw new UnsupportedOperationException(descriptor.getInternalName());
		}
		this.value = value;
	}

	/**
	 * Accepts anything, null included.
	 */
	public ResourceMessage isValid(Object value) {
		return null;
	}

	public List getValidValues() {
		return null;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public boolean isVisible() {
		return true;
	}

	@Override
	public String toString() {
		return descriptor.getInternalName() + "=" + value; //$NON-NLS-1$
	}
}
