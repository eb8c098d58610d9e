/*
 * Ties a property identifier and a bridge to one element and passes every read, write, validity
 * check and list of valid values to the bridge with that element, so a bridge holding no element
 * can serve many values. The read-only and visible flags are kept here, not asked of the bridge,
 * and can be changed after construction.
 */
package com.torvevia.crystalreports.designer.core.property;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.List;

/**
 * The value of a property of an element, read and written through the property's bridge.
 */
public class BridgedPropertyValue implements IPropertyValue {

	private final IPropertyIdentifier descriptor;

	private final IPropertyBridge bridge;

	private final IElement element;

	private boolean readOnly;

	private boolean visible;

	/**
	 * Writable and visible unless a longer constructor says otherwise.
	 */
	public BridgedPropertyValue(IPropertyIdentifier descriptor, IPropertyBridge bridge, IElement element) {
		this(descriptor, bridge, element, false, true);
	}

	public BridgedPropertyValue(IPropertyIdentifier descriptor, IPropertyBridge bridge, IElement element, boolean readOnly) {
		this(descriptor, bridge, element, readOnly, true);
	}

	public BridgedPropertyValue(IPropertyIdentifier descriptor, IPropertyBridge bridge, IElement element, boolean readOnly,
			boolean visible) {
		// Only the descriptor and bridge are asserted non-null, and only when assertions are
		// enabled; the element is not checked.
		assert descriptor != null;
		assert bridge != null;
		this.descriptor = descriptor;
		this.bridge = bridge;
		this.element = element;
		this.readOnly = readOnly;
		this.visible = visible;
	}

	public IPropertyIdentifier getDescriptor() {
		return descriptor;
	}

	public IElement getElement() {
		return element;
	}

	public IPropertyBridge getBridge() {
		return bridge;
	}

	public Object getValue() {
		return bridge.get(element);
	}

	public void setValue(Object value) throws ReportSDKException {
		bridge.set(element, value);
	}

	public ResourceMessage isValid(Object value) {
		return bridge.isValid(element, value);
	}

	public List getValidValues() {
		return bridge.getValidValues(element);
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	/**
	 * Only isReadOnly reports this flag; setValue here passes the value to the bridge either way.
	 */
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	@Override
	public String toString() {
		// Goes through the bridge, so it shows the element's value at the time of the call.
		return descriptor.getInternalName() + "=" + getValue(); //$NON-NLS-1$
	}
}
