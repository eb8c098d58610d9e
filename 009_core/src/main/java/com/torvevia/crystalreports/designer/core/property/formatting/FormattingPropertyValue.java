package com.torvevia.crystalreports.designer.core.property.formatting;

import com.torvevia.crystalreports.designer.core.property.IPropertyValue;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.ResourceMessage;

import java.util.List;

/**
 * FormattingPropertyValue adds a little indirection to the formatting objects
 * that we use in place of property value for formatting: getValue / setValue
 * go through a FormattingPropertyBridge to the SimpleFormattingProperties,
 * so properties need not map exactly to how the SDK defines them.
 * A null value is remembered here and not passed to the bridge.
 */
class FormattingPropertyValue implements IPropertyValue
{
	private PropertyIdentifier id;
	private FormattingPropertyBridge bridge;
	private SimpleFormattingProperties fp;
	/**
	 * True after setValue(null): getValue then returns null without asking the bridge, and the SDK
	 * format keeps its previous value.
	 */
	private boolean isNull = false;
	
	/**
	 * constructor
	 */
	public FormattingPropertyValue(PropertyIdentifier id, FormattingPropertyBridge bridge, SimpleFormattingProperties fp)
	{
		this.id = id;
		this.bridge = bridge;
		this.fp = fp;
	}
	
	/**
	 * The copy keeps the id, bridge and null state but is bound to the given cloned properties, so
	 * later reads and writes reach the clone.
	 */
	FormattingPropertyValue copyBasedOn(SimpleFormattingProperties clonedFormat) {
		FormattingPropertyValue pv = new FormattingPropertyValue(id, bridge, clonedFormat);
		pv.isNull = isNull;
		return pv;
	}

	/**
	 * @see java.lang.Object#equals(Object)
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof FormattingPropertyValue)) {
			return false;
		}
		// Identifiers are compared by reference, so they must be shared instances.
		if (id != ((FormattingPropertyValue)obj).id) {
			return false;
		}
		if (isNull != ((FormattingPropertyValue)obj).isNull) {
			return false;
		}
		// The values are read live through the bridges, so the result depends on the current state
		// of both SDK formats.
		Object myValue = getValue();
		Object otherValue = ((FormattingPropertyValue)obj).getValue();
		if (myValue != null && otherValue != null) {
			return myValue.equals(otherValue);
		} else {
			return myValue == otherValue;
		}
	}

	/**
	 * @see IPropertyValue#getValidValues()
	 */
	public List getValidValues() {
		return null;
	}

	/**
	 * @see IPropertyValue#getValue()
	 */
	public Object getValue() {
		if (isNull) {
			return null;
		} else {
			return bridge.get(fp);
		}
	}

	/**
	 * @see IPropertyValue#setValue(Object)
	 */
	public void setValue(Object value) {
		// A null is recorded here and the bridge is skipped; any non-null value clears the flag
		// and is written through.
		isNull = value == null;
		if (!isNull) {
			bridge.set(fp, value);
		}
	}

	/**
	 * @see IPropertyValue#isReadOnly()
	 */
	public boolean isReadOnly() {
		return false;
	}

	/**
	 * @see IPropertyValue#isVisible()
	 */
	public boolean isVisible() {
		return true;
	}

	/**
	 * @see IPropertyValue#getDescriptor()
	 */
	public PropertyIdentifier getDescriptor() {
		return id;
	}
	
	
	/**
	 * @return A resource message in the case of invalid values, null otherwise.
	 */
	public ResourceMessage isValid(Object val) {
		return null;
	}

}
