package com.torvevia.crystalreports.designer.core.property;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The property values of an element, one for each property identifier, in the order they were put.
 */
public class CorePropertyBag {

	/**
	 * Keeps insertion order. Putting a value again under an identifier already held keeps that
	 * identifier's first position.
	 */
	private final Map<PropertyIdentifier, IPropertyValue> map = new LinkedHashMap<PropertyIdentifier, IPropertyValue>();

	public CorePropertyBag() {
	}

	/**
	 * A bag holding the given values.
	 */
	public CorePropertyBag(Map<PropertyIdentifier, ? extends IPropertyValue> values) {
		putAll(values);
	}

	/**
	 * Puts the value under its identifier, replacing any value held for it.
	 */
	public void put(IPropertyValue value) {
		// The descriptor must be a PropertyIdentifier, or the cast throws ClassCastException.
		map.put((PropertyIdentifier) value.getDescriptor(), value);
	}

	public IPropertyValue get(PropertyIdentifier id) {
		return map.get(id);
	}

	public IPropertyValue remove(PropertyIdentifier id) {
		return map.remove(id);
	}

	public boolean contains(PropertyIdentifier id) {
		return map.containsKey(id);
	}

	public void putAll(CorePropertyBag bag) {
		// A null bag adds nothing.
		if (bag != null) {
			map.putAll(bag.map);
		}
	}

	public void putAll(Map<PropertyIdentifier, ? extends IPropertyValue> values) {
		if (values != null) {
			map.putAll(values);
		}
	}

	/**
	 * @return the bag's own map
	 */
	public Map<PropertyIdentifier, IPropertyValue> getMap() {
		// Changes made to the returned map change the bag.
		return map;
	}
}
